/*
 * Holds three nullable counts mapped from snake_case JSON keys; absent counts stay null.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ApiStatistics(
    @SerializedName("leader_count") val leaderCount: Int? = null,
    @SerializedName("rated_leaders") val ratedLeaders: Int? = null,
    @SerializedName("total_ratings") val totalRatings: Int? = null
)
