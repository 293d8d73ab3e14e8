package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Home payload carried inside [HomeResponse.data].
 */
data class HomeData(
    @SerializedName("rating_version") val ratingVersion: ApiRatingVersion? = null,
    @SerializedName("top_leaders") val topLeaders: List<ApiLeader> = emptyList(),
    @SerializedName("chief_ministers") val chiefMinisters: List<ApiLeader> = emptyList(),
    @SerializedName("top_mp") val topMP: List<ApiLeader> = emptyList(),
    @SerializedName("top_mla") val topMLA: List<ApiLeader> = emptyList(),
    val ministers: List<ApiLeader> = emptyList(),
    @SerializedName("top_pm") val primeMinisters: List<ApiLeader> = emptyList(),
    @SerializedName("trending_leaders") val trendingLeaders: List<ApiTrendingLeader> = emptyList(),
    val categories: List<ApiCategory> = emptyList(),
    @SerializedName("category_rankings") val categoryRankings: Map<String, List<ApiLeader>> = emptyMap(),
    val statistics: ApiStatistics? = null
)
