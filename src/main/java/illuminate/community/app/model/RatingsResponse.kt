/*
 * Holds a list of LeaderRating results, where data defaults to an empty list rather than null.
 */
package illuminate.community.app.model

data class RatingsResponse(
    val success: Boolean = false,
    val data: List<LeaderRating> = emptyList(),
    val message: String? = null
)
