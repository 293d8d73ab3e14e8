/*
 * Holds leader search results; unlike the other responses here, success defaults to true.
 */
package illuminate.community.app.model

data class LeaderSearchResponse(
    val success: Boolean = true,
    val data: List<ApiLeader> = emptyList(),
    val message: String? = null
)
