/*
 * Bundles one category with its leader type, its leaders and its statistics.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Leaders default to an empty list rather than null.
 */
data class CategoryLeadersData(
    val category: ApiCategory? = null,
    @SerializedName("leader_type")
    val leaderType: String? = null,
    val leaders: List<ApiCategoryLeader> = emptyList(),
    val statistics: ApiCategoryStatistics? = null
)
