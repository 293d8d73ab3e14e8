package illuminate.community.app.repository

import android.util.Log
import illuminate.community.app.api.ApiClient
import illuminate.community.app.api.ApiService
import illuminate.community.app.model.ApiLeader
import illuminate.community.app.model.CategoryLeadersResponse
import illuminate.community.app.model.LeaderProfileResponse
import illuminate.community.app.model.LeaderQuestionsResponse
import illuminate.community.app.model.LeaderReviewsResponse
import java.io.IOException

class LeadersHubRepository {

    private val api: ApiService = ApiClient.api

    suspend fun getCategoryLeaders(
        category: Int,
        type: String
    ): Result<CategoryLeadersResponse> =
        executeRequest { api.getCategoryLeaders(category, type) }

    suspend fun getLeaderProfile(leaderId: Int): Result<LeaderProfileResponse> =
        executeRequest { api.getLeaderProfile(leaderId) }

    suspend fun getLeaderQuestions(leaderId: Int): Result<LeaderQuestionsResponse> =
        executeRequest { api.getLeaderQuestions(leaderId) }

    suspend fun getLeaderReviews(leaderId: Int): Result<LeaderReviewsResponse> =
        executeRequest { api.getLeaderReviews(leaderId) }

    suspend fun searchLeaders(query: String): Result<List<ApiLeader>> {
        return try {
            val response = api.searchLeaders(query)
            Log.d("LEADER_SEARCH", "HTTP code: ${response.code()}")
            Log.d("LEADER_SEARCH", "Response body: ${response.body()}")
            if (response.isSuccessful) {
                val body = response.body()
                // A missing body, data block or leader list counts as no results
                val leaders = body?.data?.leaders ?: emptyList()
                Result.success(leaders)
            } else {
                // A non-2xx status is a failure rather than an empty list, so callers can tell
                // errors from zero matches.
                Result.failure(Exception(errorMessageForCode(response.code())))
            }
        } catch (e: IOException) {
            // This catch must stay above the generic one, since IOException is an Exception.
            // Connection failures get a fixed user-facing message, and the cause is kept.
            Result.failure(Exception("Unable to connect to the server. Please check your internet connection.", e))
        } catch (e: Exception) {
            // Any other throw becomes a failed Result instead of escaping. A null message falls
            // back to a generic one.
            Result.failure(Exception(e.message ?: "Unexpected error occurred.", e))
        }
    }
}
