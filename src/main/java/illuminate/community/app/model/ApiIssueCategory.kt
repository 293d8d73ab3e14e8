package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

// Issue Category Models
data class ApiIssueCategory(
    val id: Int? = null,
    val name: String? = null,
    val slug: String,
    val description: String? = null,
    @SerializedName("parent_id") val parentId: Int? = null,
    @SerializedName("is_active") val isActive: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("issues_count") val issuesCount: Int = 0,
    @SerializedName("updated_at") val updatedAt: String? = null
)
