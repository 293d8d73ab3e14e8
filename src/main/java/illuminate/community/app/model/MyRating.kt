/*
 * Describes one answer to a question, keyed by a required questionId, with an optional numeric
 * rating, yes/no answer, comment, status and updatedAt text.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class MyRating(
    val id: Int? = null,
    @SerializedName("question_id") val questionId: Int,
    @SerializedName("answer_type") val answerType: String? = null,
    val rating: Double? = null,
    @SerializedName("yes_no_answer") val yesNoAnswer: Boolean? = null,
    val comment: String? = null,
    val status: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
