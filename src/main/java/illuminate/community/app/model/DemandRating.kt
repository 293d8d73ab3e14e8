package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * userRating stays null while the signed-in user has not rated the appeal.
 */
data class DemandRating(
    @SerializedName("user_rating") val userRating: Double? = null,
    @SerializedName("average_rating") val averageRating: Double = 0.0,
    @SerializedName("rating_count") val ratingCount: Int = 0
)
