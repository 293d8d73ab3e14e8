/*
 * Wraps each ApiService call in a Kotlin Result, so callers get either the parsed body or an
 * Exception with a user-facing message instead of a thrown error. Most methods pass a suspend
 * lambda to the private executeRequest. That helper runs the call, maps non-2xx codes through
 * errorMessageForCode, prints whether OkHttp served the response from cache or network, and treats
 * a missing body as a failure. searchLeaders and deleteAccount read the Response themselves
 * instead, adding Log output and their own rules for an empty body. loginWithGoogle and logout are
 * the only methods that touch TokenManager: login stores the token and logout clears it.
 */
package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.api.TokenManager
import illuminate.community.app.model.ApiCategory
import illuminate.community.app.model.ApiLeader
import illuminate.community.app.model.ApiLocation
import illuminate.community.app.model.ApiMessageResponse
import illuminate.community.app.model.AuthResponse
import illuminate.community.app.model.CategoriesResponse
import illuminate.community.app.model.CategoryLeadersResponse
import illuminate.community.app.model.EligibleLeadersResponse
import illuminate.community.app.model.GoogleAuthRequest
import illuminate.community.app.model.HomeResponse
import illuminate.community.app.model.IssueCategoriesResponse
import illuminate.community.app.model.IssueCategoryResponse
import illuminate.community.app.model.IssueResponse
import illuminate.community.app.model.IssuesResponse
import illuminate.community.app.model.LeaderProfileResponse
import illuminate.community.app.model.LeaderQuestionsResponse
import illuminate.community.app.model.LeaderReviewsResponse
import illuminate.community.app.model.LeadersResponse
import illuminate.community.app.model.LoadAllLeadersResponse
import illuminate.community.app.model.LocationOptionsResponse
import illuminate.community.app.model.MyRatingsResponse
import illuminate.community.app.model.NearbyIssuesResponse
import illuminate.community.app.model.ProfileCompleteResponse
import illuminate.community.app.model.ProfileResponse
import illuminate.community.app.model.ProfileStatusResponse
import illuminate.community.app.model.ProfileUpdateRequest
import illuminate.community.app.model.QuestionsResponse
import illuminate.community.app.model.RatingRequest
import illuminate.community.app.model.RatingSubmitResponse
import illuminate.community.app.model.RatingsResponse
import illuminate.community.app.model.S3SignedURLResponseFromLaravel
import illuminate.community.app.model.SaveIssueRequest
import android.util.Log
import java.io.IOException
import kotlinx.coroutines.CancellationException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Repository calls for Google login, logout, the home feed, leader lists and leader search,
 * each run through the shared executeRequest helper.
 */
class LeadersHubRepository(
    private val api: ApiService = RetrofitClient.apiService
) {

    suspend fun loginWithGoogle(
        googleIdToken: String
    ): Result<AuthResponse> {

        // Sends the Google ID token with latitude and longitude both fixed at 0.0, then inspects
        // the wrapped result before handing it back unchanged.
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

        // A success whose data or token is null or blank is still returned as a success; only the
        // token storage is skipped in that case.
        return response
    }

    suspend fun logout(): Result<ApiMessageResponse> {

        val response = executeRequest {
            api.logout()
        }

        // Runs after the call finishes, whatever its outcome, so a failed or offline logout still
        // ends the local session while the returned Result reports what the server said.
        TokenManager.clearToken()

        return response
    }

    suspend fun getHome(): Result<HomeResponse> {
        return executeRequest {
            api.getHome()
        }
    }

    /**
     * Every filter defaults to null. The call below passes the arguments by position, so their
     * order must match the parameter order of ApiService.getLeaders, or values would land in the
     * wrong query fields.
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

    /**
     * Uses the same endpoint as searchLeaders but keeps the whole LeadersResponse and goes through
     * executeRequest, so an empty body is a failure here, whereas searchLeaders turns it into an
     * empty list.
     */
    suspend fun searchLeadersResponse(
        query: String
    ): Result<LeadersResponse> {
        return executeRequest {
            api.searchLeaders(query)
        }
    }

    // These are the suspend calls that
    // fetch leaders, categories and questions from the API and wrap each result.

    // MARK: - Leaders

    suspend fun getLeader(leaderId: Int): Result<ApiLeader> {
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
        return executeRequest { api.getCategories(ratingVersionId) }
    }

    suspend fun getCategory(categoryId: Int): Result<ApiCategory> {
        return executeRequest { api.getCategory(categoryId) }
    }

    suspend fun getQuestions(): Result<QuestionsResponse> {
        return executeRequest { api.getQuestions() }
    }


    suspend fun getQuestionsByCategory(categoryId: Int): Result<QuestionsResponse> =
        executeRequest { api.getQuestionsByCategory(categoryId) }

    // ── Trending endpoints ──────────────────────────────────────

    suspend fun getTrending(): Result<HomeResponse> =
        executeRequest { api.getTrending() }

    /**
     * Each trending variant returns the same HomeResponse type as getHome and differs only in the
     * endpoint it calls.
     */
    suspend fun getTrendingChiefMinisters(): Result<HomeResponse> =
        executeRequest { api.getTrendingChiefMinisters() }

    suspend fun getTrendingDistrictMagistrates(): Result<HomeResponse> =
        executeRequest { api.getTrendingDistrictMagistrates() }

    suspend fun getTrendingMinisters(): Result<HomeResponse> =
        executeRequest { api.getTrendingMinisters() }

    suspend fun getTrendingMla(): Result<HomeResponse> =
        executeRequest { api.getTrendingMla() }

    suspend fun getTrendingMp(): Result<HomeResponse> = executeRequest { api.getTrendingMp() }

    suspend fun getLeaderRatings(leaderId: Int): Result<RatingsResponse> =
        executeRequest { api.getLeaderRatings(leaderId) }

    suspend fun submitRating(leaderId: Int, request: RatingRequest): Result<RatingSubmitResponse> =
        executeRequest { api.submitRating(leaderId, request) }

    suspend fun getMyRatings(leaderId: Int): Result<MyRatingsResponse> =
        executeRequest { api.getMyLeaderRatings(leaderId) }

    suspend fun getProfile(): Result<ProfileResponse> = executeRequest { api.getProfile() }

    // Suspending calls that update and read a leader's profile and look up states and locations.

    suspend fun updateProfile(profileUpdateRequest: ProfileUpdateRequest): Result<ApiMessageResponse> =
        executeRequest { api.updateProfile(profileUpdateRequest) }

    /**
     * Wraps the three location ids, any of which may be null, in a ProfileUpdateRequest and
     * delegates to the overload above, so both overloads share the same error handling.
     */
    suspend fun updateProfile(
        districtId: Int?,
        mpConstituencyId: Int?,
        mlaConstituencyId: Int?
    ): Result<ApiMessageResponse> {
        val request = ProfileUpdateRequest(
            districtId = districtId,
            mpConstituencyId = mpConstituencyId,
            mlaConstituencyId = mlaConstituencyId
        )
        return updateProfile(request)
    }

    /**
     * Result.map unwraps the states list from a successful response; a failure passes through with
     * its message and cause unchanged.
     */
    suspend fun getStates(): Result<List<ApiLocation>> =
        executeRequest { api.getStates() }.map { it.states }

    suspend fun getLocationOptionsByState(stateId: Int): Result<LocationOptionsResponse> =
        executeRequest { api.getLocationOptionsByState(stateId) }

    suspend fun getProfileStatus(): Result<ProfileStatusResponse> =
        executeRequest { api.getProfileStatus() }

    suspend fun completeProfile(
        districtId: RequestBody,
        mpId: RequestBody?,
        mlaId: RequestBody?,
        aadhaar: MultipartBody.Part,
        stateId: RequestBody
    ): Result<ProfileCompleteResponse> =
        executeRequest {
            // ApiService.completeProfile takes the Aadhaar file part first, so the arguments are
            // reordered here; mpId and mlaId may be null, while district and state are always
            // supplied.
            api.completeProfile(aadhaar, districtId, mpId, mlaId, stateId)
        }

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

    /**
     * Reads the Response directly instead of using executeRequest, so it can log the exchange and
     * return only the leader list.
     */
    suspend fun searchLeaders(query: String): Result<List<ApiLeader>> {
        return try {
            val response = api.searchLeaders(query)
            // Logs the status code and the whole parsed body under the LEADER_SEARCH tag before
            // the outcome is decided.
            Log.d("LEADER_SEARCH", "HTTP code: ${response.code()}")
            Log.d("LEADER_SEARCH", "Response body: ${response.body()}")
            if (response.isSuccessful) {
                val body = response.body()
                // A missing body, data block or leader list counts as no results
                val leaders = body?.data?.leaders ?: emptyList()
                Result.success(leaders)
            } else {
                // A non-2xx status gets the same user-facing text that executeRequest would
                // produce for that code.
                Result.failure(Exception(errorMessageForCode(response.code())))
            }
        } catch (e: IOException) {
            Result.failure(Exception("Unable to connect to the server. Please check your internet connection.", e))
        } catch (e: CancellationException) {
            // A cancelled caller stops instead of receiving a failure.
            throw e
        } catch (e: Exception) {
            // Any other exception keeps its own message, or a generic one when it has none, and is
            // attached as the cause.
            Result.failure(Exception(e.message ?: "Unexpected error occurred.", e))
        }
    }

    /**
     * Takes the call as a suspend lambda, so the Retrofit request starts inside the try and
     * exceptions thrown while sending or parsing reach the catch blocks below.
     */
    private suspend fun <T> executeRequest(
        request: suspend () -> Response<T>
    ): Result<T> {
        return try {

            val response = request()

            // Non-2xx codes return here at once, so the logging and body checks below only ever
            // see successful responses. For example, a 404 yields "The requested resource was not
            // found."
            if (!response.isSuccessful) {
                return Result.failure(
                    Exception(errorMessageForCode(response.code()))
                )
            }

            // raw() exposes the OkHttp response, whose cacheResponse and networkResponse fields
            // show where the body came from.
            val rawResponse = response.raw()

            when {
                // Cache only: OkHttp answered from its cache without contacting the server.
                rawResponse.cacheResponse != null &&
                        rawResponse.networkResponse == null -> {

                    println(
                        "LEADERSHUB CACHE → ${rawResponse.request.url}"
                    )
                }

                // A conditional request that revalidated a cached copy has both fields set and
                // lands here, because the branch above requires that there was no network
                // response.
                rawResponse.networkResponse != null -> {

                    println(
                        "LEADERSHUB NETWORK → ${rawResponse.request.url}"
                    )
                }

                else -> {

                    // Neither field is set; this is only logged, and the response is still used.
                    println(
                        "LEADERSHUB UNKNOWN → ${rawResponse.request.url}"
                    )
                }
            }

            if (response.isSuccessful) {

                response.body()?.let {

                    Result.success(it)

                } ?: Result.failure(
                    Exception("Empty response body")
                )

            } else {

                Result.failure(
                    Exception(
                        "HTTP ${response.code()}: ${response.message()}"
                    )
                )
            }

            // This expression is the value of the try: the parsed body as a success, or a failure
            // when the body is null, as Retrofit gives for a successful 204 reply.
            response.body()?.let {
                Result.success(it)
            } ?: Result.failure(
                Exception("Server returned an empty response.")
            )

        } catch (exception: IOException) {

            // Timeouts, DNS failures and dropped connections surface as IOException and are
            // reported with a single connection message, keeping the original as the cause.
            Result.failure(
                Exception(
                    "Unable to connect to the server. Please check your internet connection.",
                    exception
                )
            )

        } catch (exception: CancellationException) {

            // A cancelled caller stops instead of receiving a failure.
            throw exception

        } catch (exception: Exception) {

            Result.failure(
                Exception(
                    exception.message ?: "Unexpected error occurred.",
                    exception
                )
            )
        }
    }

    /**
     * Maps an HTTP status to user-facing text. The listed 4xx codes get specific messages, and 500
     * through 599 share one message, so 503 gives "Server error. Please try again later." Any
     * other code, such as 418, becomes "Request failed with HTTP 418."
     */
    private fun errorMessageForCode(code: Int): String =
        when (code) {
            400 -> "The request could not be processed."
            401 -> "Authentication required."
            403 -> "You are not allowed to perform this action."
            404 -> "The requested resource was not found."
            409 -> "The request conflicts with existing data."
            422 -> "The submitted information is invalid."
            429 -> "Too many requests. Please try again later."
            in 500..599 -> "Server error. Please try again later."
            else -> "Request failed with HTTP $code."
        }

    /**
     * page defaults to 1 and is always sent, while the other filters default to null. Named
     * arguments keep each value bound to the right parameter whatever order ApiService declares
     * them in.
     */
    suspend fun getIssues(
        page: Int = 1,
        leaderId: Int? = null,
        categoryId: Int? = null,
        subCategoryId: Int? = null,
        issueStatus: String? = null,
        priority: String? = null,
        perPage: Int? = null
    ): Result<IssuesResponse> {

        return executeRequest {
            api.getIssues(
                leaderId = leaderId,
                categoryId = categoryId,
                subCategoryId = subCategoryId,
                issueStatus = issueStatus,
                priority = priority,
                perPage = perPage,
                page = page,

                )

        }
    }

    suspend fun getIssue(issueId: Int): Result<IssueResponse> {
        return executeRequest {
            api.getIssue(
                issueId = issueId
            )
        }
    }

    /**
     * The SaveIssueRequest is forwarded as given, and the saved issue comes back as an
     * IssueResponse, the same type getIssue returns.
     */
    suspend fun saveIssue(finalRequest: SaveIssueRequest): Result<IssueResponse> {
        return executeRequest {
            api.saveIssue(finalRequest)
        }
    }

    // -------------------- S3 Signed URL --------------------
    suspend fun getS3SignedURLFromLaravel(): Result<S3SignedURLResponseFromLaravel> {
        // The signed URL response comes from the backend through the usual executeRequest path, so
        // an empty body is a failure.
        return executeRequest { api.getSignedURL() }
    }

    // -------------------- Nearby and Public Issues --------------------
    suspend fun getNearbyIssues(
        latitude: Double,
        longitude: Double,
        radius: Double? = null,
        limit: Int? = null
    ): Result<NearbyIssuesResponse> {
        // latitude and longitude are required, while radius and limit are sent as null when the
        // caller leaves them out.
        return executeRequest { api.getNearbyIssues(latitude, longitude, radius, limit) }
    }

    // -------------------- Issue Categories --------------------
    suspend fun getIssueCategories(leaderId: Int? = null): Result<IssueCategoriesResponse> {
        // With the default null leaderId, the categories are requested without a leader filter.
        return executeRequest { api.getIssueCategories(leaderId) }
    }
    suspend fun getIssueCategory(categoryId: Int): Result<IssueCategoryResponse> {
        return executeRequest { api.getIssueCategory(categoryId) }
    }

    // -------------------- Account Deletion --------------------
    suspend fun deleteAccount(): Result<ApiMessageResponse> {
        // Handles the Response directly instead of through executeRequest, so a successful
        // deletion with no body still counts as a success.
        return try {
            Log.d("DELETE_ACCOUNT", "Starting account deletion request")

            val response = api.deleteAccount()

            Log.d("DELETE_ACCOUNT", "HTTP code: ${response.code()}")

            if (response.isSuccessful) {
                Log.d("DELETE_ACCOUNT", "Account deleted successfully")
                // When a successful reply has a null body, a local ApiMessageResponse with success
                // true and a fixed message takes its place.
                Result.success(
                    response.body() ?: ApiMessageResponse(
                        success = true,
                        message = "Account deleted successfully."
                    )
                )
            } else {
                Log.e("DELETE_ACCOUNT", "Account deletion failed: HTTP ${response.code()}")
                // Failure statuses are logged at error level and then mapped to the shared
                // user-facing message, for example 401 becomes "Authentication required."
                Result.failure(Exception(errorMessageForCode(response.code())))
            }
        } catch (io: IOException) {
            // Network errors are logged with the exception and returned with the same connection
            // message used elsewhere in this class.
            Log.e("DELETE_ACCOUNT", "Network error while deleting account", io)
            Result.failure(
                Exception(
                    "Unable to connect to the server. Please check your internet connection.",
                    io
                )
            )
        } catch (e: Exception) {
            Log.e("DELETE_ACCOUNT", "Unexpected error while deleting account", e)
            Result.failure(Exception(e.message ?: "Unexpected error occurred.", e))
        }
    }
}
