/*
 * Holds a list of leaders, empty by default, with optional pagination metadata.
 */
package illuminate.community.app.model

data class LeadersData(
    val leaders: List<ApiLeader> = emptyList(),
    val pagination: PaginationMeta? = null
)
