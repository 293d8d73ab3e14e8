package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * One answer to one question: answer is a star rating (Double) or a yes/no answer (Boolean); a null
 * comment is left out of the JSON body.
 */
data class RatingRequest(
    @SerializedName("question_id") val questionId: Int,
    val answer: Any,
    val comment: String? = null
)
