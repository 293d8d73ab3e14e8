/*
 * Pairs an optional leader with their reviews, which default to an empty list.
 */
package illuminate.community.app.model

data class LeaderReviewsData(
    val leader: ReviewLeader? = null,
    val reviews: List<ProfileReview> = emptyList()
)
