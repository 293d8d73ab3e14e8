package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.model.HomeResponse
import illuminate.community.app.model.QuestionsResponse

/**
 * Every call is wrapped in executeRequest and typed as Result, so new endpoints should use the
 * same wrapper to keep callers' handling uniform.
 */
class LeadersHubRepository(private val api: ApiService) {

    /**
     * categoryId is passed on unchecked; any range rule is left to the API.
     */
    suspend fun getQuestionsByCategory(categoryId: Int): Result<QuestionsResponse> =
        executeRequest { api.getQuestionsByCategory(categoryId) }

    // ── Trending endpoints ──────────────────────────────────────

    suspend fun getTrending(): Result<HomeResponse> =
        executeRequest { api.getTrending() }

    /**
     * All trending variants share HomeResponse, so callers read them the same way.
     */
    suspend fun getTrendingChiefMinisters(): Result<HomeResponse> =
        executeRequest { api.getTrendingChiefMinisters() }

    suspend fun getTrendingDistrictMagistrates(): Result<HomeResponse> =
        executeRequest { api.getTrendingDistrictMagistrates() }

    suspend fun getTrendingMinisters(): Result<HomeResponse> =
        executeRequest { api.getTrendingMinisters() }

    suspend fun getTrendingMla(): Result<HomeResponse> =
        executeRequest { api.getTrendingMla() }

}
