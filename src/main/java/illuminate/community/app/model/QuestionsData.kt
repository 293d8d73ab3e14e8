package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The rating categories with their nested questions; an absent categories key leaves an empty list.
 */
data class QuestionsData(
    @SerializedName("category_count") val categoryCount: Int? = null,
    @SerializedName("question_count") val questionCount: Int? = null,
    val categories: List<ApiQuestionCategory> = emptyList()
)
