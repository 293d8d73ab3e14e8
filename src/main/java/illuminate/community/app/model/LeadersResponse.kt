/*
 * Wraps leader data; canBeVoted has no default, and pagination may appear in data or meta.
 */
package illuminate.community.app.model

data class LeadersResponse(
    val canBeVoted: Boolean,
    val success: Boolean = false,
    val data: LeadersData? = null,
    val message: String? = null,
    val meta: PaginationMeta? = null
)
