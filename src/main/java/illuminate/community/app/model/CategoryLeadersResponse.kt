/*
 * Wraps CategoryLeadersData with a success flag and an optional message.
 */
package illuminate.community.app.model

data class CategoryLeadersResponse(
    val success: Boolean = false,
    val data: CategoryLeadersData? = null,
    val message: String? = null
)
