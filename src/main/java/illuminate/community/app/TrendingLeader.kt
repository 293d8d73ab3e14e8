/*
 * Plain data holder for a leader's display and rating fields. The id, the educational details and
 * the three trending metrics may be null and default to null, while overallScore and
 * trendingPosition must always be supplied.
 */
package illuminate.community.app

data class TrendingLeader(
    val canBeVoted: Boolean,
    val id: Int? = null,
    val image_url: String,
    val name: String,
    val position: String,
    val educationalQualificationDetails: String? = null,
    val constituency: String,
    val party: String,
    val rating: Double,
    val reviews: Int,
    val initials: String,
    val recentRatingCount: Int,
    val trendingPosition: Int,
    val trendingScore: Double? = null,
    val recentAverageRating: Double? = null,
    val ratingGrowthPercentage: Double? = null,
    val overallScore: Double
)
