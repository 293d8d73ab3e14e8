/*
 * Gathers the data for one leader profile: the ApiLeader, an overall rating with its count and
 * distribution, and lists of ratings, questions, reviews and similar leaders.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The lists default to empty and every other field to null, so callers must null-check those.
 */
data class LeaderProfileData(
    val leader: ApiLeader? = null,
    @SerializedName("overall_rating") val overallRating: Double? = null,
    @SerializedName("overall_rating_count") val overallRatingCount: Int? = null,
    @SerializedName("rating_distribution") val ratingDistribution: RatingDistribution? = null,
    @SerializedName("leadership_ratings") val leadershipRatings: List<LeadershipRating> = emptyList(),
    val questions: List<ProfileQuestion> = emptyList(),
    val reviews: List<ProfileReview> = emptyList(),
    @SerializedName("similar_leaders") val similarLeaders: List<ApiLeader> = emptyList(),
)
