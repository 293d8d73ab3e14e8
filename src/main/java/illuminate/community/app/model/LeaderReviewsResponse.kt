/*
 * Wraps leader review data with a message and a success flag that defaults to false.
 */
package illuminate.community.app.model

data class LeaderReviewsResponse(
    val success: Boolean = false,
    val data: LeaderReviewsData? = null,
    val message: String? = null
)
