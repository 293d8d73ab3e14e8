/*
 * Holds one question as Gson reads it from JSON, with snake_case keys mapped to camelCase
 * properties through SerializedName.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments, starting with flags
 * false and translations empty.
 */
data class ApiQuestion(
    val id: Int = 0,
    @SerializedName("category_id") val categoryId: Int? = null,
    val question: String? = null,
    @SerializedName("answer_type") val answerType: String? = null,
    val description: String? = null,
    val weight: Double? = null,
    @SerializedName("display_order") val displayOrder: Int? = null,
    @SerializedName("is_required") val isRequired: Boolean = false,
    @SerializedName("is_active") val isActive: Boolean = false,
    val translations: Map<String, String> = emptyMap()
)
