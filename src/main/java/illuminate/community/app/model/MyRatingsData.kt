/*
 * Groups MyRating entries under a leader id, rating version id, session id and session status, all
 * mapped from snake_case JSON names.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class MyRatingsData(
    @SerializedName("leader_id") val leaderId: Int? = null,
    @SerializedName("rating_version_id") val ratingVersionId: Int? = null,
    @SerializedName("session_id") val sessionId: Int? = null,
    @SerializedName("session_status") val sessionStatus: String? = null,
    val ratings: List<MyRating> = emptyList()
)
