/*
 * Immutable value of four strings; rating is stored as text, not a number.
 */
package illuminate.community.app

data class Recommendation(
    val icon: String,
    val title: String,
    val description: String,
    val rating: String
)
