package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * How many ratings fall on each star, keyed "1" to "5"; a missing key counts as zero.
 */
data class RatingDistribution(
    @SerializedName("1") val oneStar: Int = 0,
    @SerializedName("2") val twoStar: Int = 0,
    @SerializedName("3") val threeStar: Int = 0,
    @SerializedName("4") val fourStar: Int = 0,
    @SerializedName("5") val fiveStar: Int = 0
)
