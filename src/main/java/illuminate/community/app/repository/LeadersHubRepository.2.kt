package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.model.ApiCategory
import illuminate.community.app.model.ApiLeader
import illuminate.community.app.model.CategoriesResponse
import illuminate.community.app.model.EligibleLeadersResponse
import illuminate.community.app.model.LoadAllLeadersResponse
import illuminate.community.app.model.QuestionsResponse
import retrofit2.Response

// This file is an excerpt of LeadersHubRepository. It covers the suspend calls that
// fetch leaders, categories and questions from the API and wrap each result.
// Members used here but declared in other parts of the class:
//   private suspend fun <T> executeRequest(request: suspend () -> Response<T>): Result<T>
class LeadersHubRepository(private val api: ApiService) {

    // MARK: - Leaders

    suspend fun getLeader(leaderId: Int): Result<ApiLeader> {
        // The call is handed over as a suspend lambda, not as a Response, so it only runs inside
        // executeRequest, which turns the Response into a Result; every method below follows this
        // pattern.
        return executeRequest { api.getLeader(leaderId) }
    }

    suspend fun loadAllLeaders(): Result<LoadAllLeadersResponse> {
        return executeRequest { api.loadAllLeaders() }
    }

    suspend fun getEligibleLeaders(): Result<EligibleLeadersResponse> {
        return executeRequest { api.getEligibleLeaders() }
    }

    // MARK: - Categories & Questions

    suspend fun getCategories(ratingVersionId: Int? = null): Result<CategoriesResponse> {
        // ratingVersionId is forwarded unchanged, including null, so this repository never picks a
        // version itself.
        return executeRequest { api.getCategories(ratingVersionId) }
    }

    suspend fun getCategory(categoryId: Int): Result<ApiCategory> {
        return executeRequest { api.getCategory(categoryId) }
    }

    suspend fun getQuestions(): Result<QuestionsResponse> {
        return executeRequest { api.getQuestions() }
    }
}
