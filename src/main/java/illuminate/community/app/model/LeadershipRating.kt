/*
 * Pairs an id and name with a rating and its ratings_count JSON field.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class LeadershipRating(
    val id: Int? = null,
    val name: String? = null,
    val rating: Double? = null,
    @SerializedName("ratings_count") val ratingsCount: Int? = null
)
