/*
 * Describes one entry in a trending list of leaders as a Gson-mapped data class, carrying
 * identity, party and position text, and trend figures such as score, rank position, recent rating
 * count and average, and rating growth percentage.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Fields without SerializedName, such as canBeVoted and image_url, map under Gson's default naming
 * to JSON keys spelled exactly like the property; canBeVoted alone is non-nullable and has no
 * default.
 */
data class ApiTrendingLeader(
    val canBeVoted: Boolean,
    val id: Int? = null,
    val name: String? = null,
    val image_url: String? = null,

    @SerializedName("leader_type")
    val leaderType: String? = null,

    @SerializedName("party_name")
    val partyName: String? = null,

    @SerializedName("party_abbreviation")
    val partyAbbreviation: String? = null,

    @SerializedName("position_title")
    val positionTitle: String? = null,

    @SerializedName("educational_qualification_details")
    val educationalQualificationDetails: String? = null,

    @SerializedName("jurisdiction_name")
    val jurisdictionName: String? = null,

    @SerializedName("trending_score")
    val trendingScore: Double? = null,

    @SerializedName("trending_position")
    val trendingPosition: Int? = null,

    @SerializedName("recent_rating_count")
    val recentRatingCount: Int? = null,

    @SerializedName("recent_average_rating")
    val recentAverageRating: Double? = null,

    @SerializedName("rating_growth_percentage")
    val ratingGrowthPercentage: Double? = null,

    @SerializedName("overall_score")
    val overallScore: Double? = 0.0
)
