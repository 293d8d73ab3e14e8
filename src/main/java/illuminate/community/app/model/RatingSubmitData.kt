/*
 * Carries one rating submission, with Gson mapping the snake_case JSON keys onto nullable fields.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * answer is typed Any?, so its runtime type follows whatever JSON value arrives.
 */
data class RatingSubmitData(
    @SerializedName("leader_id") val leaderId: Int? = null,
    @SerializedName("question_id") val questionId: Int? = null,
    val answer: Any? = null,
    val comment: String? = null,
    @SerializedName("rating_id") val ratingId: Int? = null,
    @SerializedName("session_id") val sessionId: Int? = null
)
