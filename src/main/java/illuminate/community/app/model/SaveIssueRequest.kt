/*
 * Holds the fields of an issue report for Gson to convert to or from JSON, and @SerializedName
 * maps camelCase properties to snake_case keys. Nullable fields default to null, and a default
 * Gson instance leaves null fields out of the JSON it writes.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The leader, title, description, category, coordinates and priority have no defaults, so every
 * construction must supply them.
 */
data class SaveIssueRequest(
    @SerializedName("leader_id") val leaderId: Int,
    @SerializedName("issue_title") val issueTitle: String,
    val description: String,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("sub_category_id") val subCategoryId: Int? = null,
    val latitude: Double,
    val longitude: Double,
    @SerializedName("location_url") val locationUrl: String? = null,
    val pin: String? = null,
    val constituency: String? = null,
    val district: String? = null,
    @SerializedName("mla_constituency") val mlaConstituency: String? = null,
    val priority: String,
    @SerializedName("evidence_type") val evidenceType: String? = null,
    @SerializedName("evidence_url") val evidenceUrl: String? = null,
    @SerializedName("photo_key") val photoKey: String? = null
)
