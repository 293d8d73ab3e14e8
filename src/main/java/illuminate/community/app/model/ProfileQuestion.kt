/*
 * Describes one profile question with its category, a Double rating and a ratings_count total, all
 * nullable.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ProfileQuestion(
    val id: Int? = null,
    val question: String? = null,
    val category: String? = null,
    val rating: Double? = null,
    @SerializedName("ratings_count") val ratingsCount: Int? = null
)
