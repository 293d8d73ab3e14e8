/*
 * Holds one reported issue as read from JSON by Gson, with @SerializedName mapping snake_case keys
 * such as issue_title onto camelCase properties. Every property is nullable and defaults to null,
 * so a key absent from the payload leaves that property null instead of failing the parse. Nested
 * leader, category, subCategory and reporter objects sit beside their plain id fields.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The timestamps reportedAt, createdAt and updatedAt stay as raw strings, so any date parsing
 * happens in the code that reads them.
 */
data class Issue(
    val id: Int? = null,
    @SerializedName("leader_id") val leaderId: Int? = null,
    val leader: ApiLeader? = null,
    @SerializedName("issue_title") val issueTitle: String? = null,
    val description: String? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("sub_category_id") val subCategoryId: Int? = null,
    val category: ApiIssueCategory? = null,
    @SerializedName("sub_category") val subCategory: ApiIssueCategory? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerializedName("location_url") val locationUrl: String? = null,
    val pin: String? = null,
    val constituency: String? = null,
    val district: String? = null,
    @SerializedName("mla_constituency") val mlaConstituency: String? = null,
    val priority: String? = null,
    @SerializedName("issue_status") val issueStatus: String? = null,
    @SerializedName("evidence_type") val evidenceType: String? = null,
    @SerializedName("evidence_url") val evidenceUrl: String? = null,
    @SerializedName("reported_by") val reportedBy: Int? = null,
    val reporter: ApiIssueReporter? = null,
    @SerializedName("reported_at") val reportedAt: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("distance_km") val distanceKm: Double? = null,
    @SerializedName("image_url") val imageUrl: String? = null
)
