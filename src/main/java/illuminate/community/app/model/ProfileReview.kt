/*
 * Holds one review entry; every field is nullable and defaults to null.
 */
package illuminate.community.app.model

data class ProfileReview(
    val id: Int? = null,
    val name: String? = null,
    val date: String? = null,
    val rating: Int? = null,
    val category: String? = null,
    val question: String? = null,
    val comment: String? = null
)
