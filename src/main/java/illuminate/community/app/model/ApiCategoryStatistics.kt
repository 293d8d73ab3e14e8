package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

// Category Statistics Models
data class ApiCategoryStatistics(
    @SerializedName("leader_count") val leaderCount: Int = 0,
    @SerializedName("rating_count") val ratingCount: Int = 0,
    @SerializedName("average_score") val averageScore: Double = 0.0,
    @SerializedName("highest_score") val highestScore: Double = 0.0
)
