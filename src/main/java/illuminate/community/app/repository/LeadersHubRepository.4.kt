package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.model.HomeResponse
import illuminate.community.app.model.MyRatingsResponse
import illuminate.community.app.model.ProfileResponse
import illuminate.community.app.model.RatingRequest
import illuminate.community.app.model.RatingSubmitResponse
import illuminate.community.app.model.RatingsResponse

/**
 * Each call goes through executeRequest, so callers get a Result instead of the raw ApiService
 * response.
 */
class LeadersHubRepository(
    private val api: ApiService,
) {
    suspend fun getTrendingMp(): Result<HomeResponse> = executeRequest { api.getTrendingMp() }

    suspend fun getLeaderRatings(leaderId: Int): Result<RatingsResponse> =
        executeRequest { api.getLeaderRatings(leaderId) }

    /**
     * The leaderId goes to the API separately from the request body.
     */
    suspend fun submitRating(leaderId: Int, request: RatingRequest): Result<RatingSubmitResponse> =
        executeRequest { api.submitRating(leaderId, request) }

    suspend fun getMyRatings(leaderId: Int): Result<MyRatingsResponse> =
        executeRequest { api.getMyLeaderRatings(leaderId) }

    suspend fun getProfile(): Result<ProfileResponse> = executeRequest { api.getProfile() }
}
