package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.api.TokenManager
import illuminate.community.app.model.ApiMessageResponse
import illuminate.community.app.model.AuthResponse
import illuminate.community.app.model.GoogleAuthRequest
import illuminate.community.app.model.HomeResponse
import illuminate.community.app.model.LeadersResponse

/**
 * Repository calls for Google login, logout, the home feed, leader lists and leader search,
 * each run through the shared executeRequest helper.
 */
class LeadersHubRepository(
    private val api: ApiService
) {

    suspend fun loginWithGoogle(
        googleIdToken: String
    ): Result<AuthResponse> {

        val response = executeRequest {

            api.googleLogin(
                GoogleAuthRequest(googleIdToken, 0.0, 0.0)
            )
        }

        // Keep the session token only when the login returned a non-blank one
        response.getOrNull()
            ?.data
            ?.token
            ?.takeIf { it.isNotBlank() }
            ?.let { token ->
                TokenManager.saveToken(token)
            }

        // The Result goes back unchanged, so a successful login that carries no usable token still
        // reports success even though nothing was saved.
        return response
    }

    suspend fun logout(): Result<ApiMessageResponse> {

        val response = executeRequest {
            api.logout()
        }

        // The token is cleared whether or not the logout request succeeded, so the local session
        // always ends; the server's result is still passed back to the caller.
        TokenManager.clearToken()

        return response
    }

    suspend fun getHome(): Result<HomeResponse> {
        return executeRequest {
            api.getHome()
        }
    }

    /**
     * Every filter defaults to null and is passed through unchanged; no defaults or validation are
     * added here.
     */
    suspend fun getLeaders(
        type: String? = null,
        search: String? = null,
        jurisdictionType: String? = null,
        jurisdictionName: String? = null,
        current: Boolean? = null,
        verified: Boolean? = null,
        sort: String? = null,
        direction: String? = null,
        perPage: Int? = null
    ): Result<LeadersResponse> {

        return executeRequest {

            api.getLeaders(
                type,
                search,
                jurisdictionType,
                jurisdictionName,
                current,
                verified,
                sort,
                direction,
                perPage
            )
        }
    }

    suspend fun searchLeaders1(
        query: String
    ): Result<LeadersResponse> {
        return executeRequest {
            api.searchLeaders(query)
        }
    }

}
