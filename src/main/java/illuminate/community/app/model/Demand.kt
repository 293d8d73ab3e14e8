package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * One appeal to a leader. Every field has a default, so missing keys keep these defaults.
 */
data class Demand(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("leader_id") val leaderId: Int? = null,
    @SerializedName("issue_category_id") val issueCategoryId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("average_rating") val averageRating: Double? = null,
    @SerializedName("rating_count") val ratingCount: Int? = null,
    @SerializedName("comment_count") val commentCount: Int? = null,
    @SerializedName("category") val category: DemandCategory? = null,
    @SerializedName("user") val user: DemandUser? = null,
    @SerializedName("constituency") val constituency: DemandConstituency? = null
)
