package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * rating is the value saved for the user; the average and count include it.
 */
data class DemandRatingResult(
    @SerializedName("rating") val rating: Double? = null,
    @SerializedName("average_rating") val averageRating: Double = 0.0,
    @SerializedName("rating_count") val ratingCount: Int = 0
)
