/*
 * Holds one question category as Gson reads it, with its questions nested as ApiQuestion objects.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Without a questions key, the list stays empty rather than null.
 */
data class ApiQuestionCategory(
    val id: Int = 0,
    @SerializedName("rating_version_id") val ratingVersionId: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val weight: Double? = null,
    @SerializedName("display_order") val displayOrder: Int? = null,
    @SerializedName("is_active") val isActive: Boolean = false,
    val questions: List<ApiQuestion> = emptyList()
)
