/*
 * Holds one rating of a leader, with its question, reviewer and comment. Gson maps the snake_case
 * JSON keys question_id and created_at onto the camelCase fields, and createdAt stays a raw
 * string.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class LeaderRating(
    val id: Int? = null,
    @SerializedName("question_id")
    val questionId: Int? = null,
    val rating: Double? = null,
    val comment: String? = null,
    val question: ApiQuestion? = null,
    val reviewer: ApiReviewer? = null,
    @SerializedName("created_at")
    val createdAt: String? = null
)
