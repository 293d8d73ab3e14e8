/*
 * Wraps a single rating as a Double, serialized under the JSON key rating.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ContentRatingRequest(
    @SerializedName("rating")
    val rating: Double
)
