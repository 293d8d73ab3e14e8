/*
 * Declares the app's REST endpoints as a Retrofit interface. Each suspend method maps to one HTTP
 * call, and its path is resolved against the base URL of the Retrofit instance that implements it.
 * Inputs travel three ways: values substituted into braced path segments, query parameters that
 * Retrofit leaves out when null, and bodies serialized by that instance's converter. Every method
 * returns Response, so a non-2xx status comes back as a value the caller must check rather than
 * being thrown, while network failures still throw from the suspend call. Profile completion is
 * the only multipart request.
 */
package illuminate.community.app.api

import illuminate.community.app.model.ApiCategory
import illuminate.community.app.model.ApiLeader
import illuminate.community.app.model.ApiMessageResponse
import illuminate.community.app.model.AuthResponse
import illuminate.community.app.model.CategoriesResponse
import illuminate.community.app.model.CategoryLeadersResponse
import illuminate.community.app.model.ContentModerationRequest
import illuminate.community.app.model.ContentModerationResponse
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
import illuminate.community.app.model.StatesResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Callers get an implementation from Retrofit.create, and the interface itself declares no state.
 */
interface ApiService {

    /**
     * The request object is sent as the JSON body, and the call stores nothing, so whatever
     * AuthResponse carries must be kept by the caller.
     */
    @POST("api/v1/auth/google")
    suspend fun googleLogin(
        @Body request: GoogleAuthRequest
    ): Response<AuthResponse>

    /**
     * Takes no inputs, so the server can only answer from headers the HTTP client attaches.
     */
    @GET("api/v1/profile/status")
    suspend fun getProfileStatus(): Response<ProfileStatusResponse>

    @GET("api/v1/locations/states")
    suspend fun getStates(): Response<StatesResponse>

    /**
     * stateId fills the braced segment, so 7 requests api/v1/locations/states/7/options; "state"
     * is the placeholder name, not a query key.
     */
    @GET("api/v1/locations/states/{state}/options")
    suspend fun getLocationOptionsByState(
        @Path("state") stateId: Int
    ): Response<LocationOptionsResponse>

    /**
     * Every filter defaults to null and is then dropped from the query string, so a call with no
     * arguments requests the bare api/v1/leaders. Booleans are sent as true or false: current =
     * true with perPage = 20 yields ?current=true&per_page=20.
     */
    @GET("api/v1/leaders")
    suspend fun getLeaders(
        @Query("type") type: String? = null,
        @Query("search") search: String? = null,
        @Query("jurisdiction_type") jurisdictionType: String? = null,
        @Query("jurisdiction_name") jurisdictionName: String? = null,
        @Query("current") current: Boolean? = null,
        @Query("verified") verified: Boolean? = null,
        @Query("sort") sort: String? = null,
        @Query("direction") direction: String? = null,
        @Query("per_page") perPage: Int? = null
    ): Response<LeadersResponse>

    /**
     * The leader id is a path segment here, not the leader_id query used by the category and issue
     * lists.
     */
    @GET("api/v1/leaders/{leader}/ratings")
    suspend fun getLeaderRatings(
        @Path("leader") leaderId: Int
    ): Response<RatingsResponse>

    /**
     * With leaderId null the request has no query string, and passing 12 appends ?leader_id=12.
     */
    @GET("api/v1/issue-categories")
    suspend fun getIssueCategories(
        @Query("leader_id") leaderId: Int? = null,
    ): Response<IssueCategoriesResponse>

    /**
     * categoryId fills {id}, so 3 requests api/v1/issue-categories/3.
     */
    @GET("api/v1/issue-categories/{id}")
    suspend fun getIssueCategory(
        @Path("id") categoryId: Int
    ): Response<IssueCategoryResponse>

    /**
     * Takes no inputs.
     */
    @GET("api/v1/eligible-leaders")
    suspend fun getEligibleLeaders(): Response<EligibleLeadersResponse>

    /**
     * Sent as a POST with neither body nor parameters, so this method supplies no input of its
     * own.
     */
    @POST("api/v1/get_s3_signed_url")
    suspend fun getSignedURL(): Response<S3SignedURLResponseFromLaravel>

    /**
     * Only sends the request and returns the message. Nothing stored on the device is cleared by
     * this call.
     */
    @POST("api/v1/auth/logout")
    suspend fun logout(): Response<ApiMessageResponse>

    // ─── Profile ─────────────────────────────────────────────────────

    @GET("api/v1/profile")
    suspend fun getProfile(): Response<ProfileResponse>

    /**
     * The caller chooses the aadhaar part's field name and content type; a null constituency part
     * is left out of the request.
     */
    @Multipart
    @POST("api/v1/profile/complete")
    suspend fun completeProfile(
        @Part aadhaar: MultipartBody.Part,
        @Part("district_id") districtId: RequestBody,
        @Part("mp_constituency_id") mpConstituencyId: RequestBody?,
        @Part("mla_constituency_id") mlaConstituencyId: RequestBody?,
        @Part("state_id") stateId: RequestBody,
    ): Response<ProfileCompleteResponse>

    /**
     * Sends a JSON body, unlike completeProfile above, which posts multipart parts to a different
     * path.
     */
    @PUT("api/v1/profile")
    suspend fun updateProfile(
        @Body request: ProfileUpdateRequest
    ): Response<ApiMessageResponse>

    /**
     * Uses the same path as getProfile and updateProfile, so the HTTP verb alone selects deletion.
     */
    @DELETE("api/v1/profile")
    suspend fun deleteAccount(): Response<ApiMessageResponse>

    // ─── Home ─────────────────────────────────────────────────────────

    @GET("api/v1/home")
    suspend fun getHome(): Response<HomeResponse>

    // ─── Leaders ─────────────────────────────────────────────────────

    @GET("api/v1/leaders/search")
    suspend fun searchLeaders(
        @Query("q") query: String
    ): Response<LeadersResponse>

    /**
     * Shares its GET path with getLeaderProfile. The two differ only in the type the response body
     * is parsed into, ApiLeader here.
     */
    @GET("api/v1/leaders/{leader}")
    suspend fun getLeader(
        @Path("leader") leaderId: Int
    ): Response<ApiLeader>

    /**
     * Sends a request identical to getLeader but parses the body as LeaderProfileResponse, so the
     * choice between them rests on which model the caller needs.
     */
    @GET("api/v1/leaders/{leader}")
    suspend fun getLeaderProfile(
        @Path("leader") leader: Int
    ): Response<LeaderProfileResponse>

    /**
     * type is non-null here and always sent, whereas in getLeaders it is optional and can be
     * omitted.
     */
    @GET("api/v1/categories/{category}/leaders")
    suspend fun getCategoryLeaders(
        @Path("category") category: Int,
        @Query("type") type: String,
    ): Response<CategoryLeadersResponse>

    /**
     * A POST with no body or parameters.
     */
    @POST("api/v1/load_all_leaders")
    suspend fun loadAllLeaders(): Response<LoadAllLeadersResponse>

    // ─── Questions ───────────────────────────────────────────────────

    @GET("api/v1/categories")
    suspend fun getCategories(
        @Query("rating_version") ratingVersionId: Int? = null
    ): Response<CategoriesResponse>

    /**
     * The body is parsed straight into ApiCategory, with no response wrapper around it.
     */
    @GET("api/v1/categories/{category}")
    suspend fun getCategory(
        @Path("category") categoryId: Int
    ): Response<ApiCategory>

    @GET("api/v1/questions")
    suspend fun getQuestions(): Response<QuestionsResponse>

    /**
     * categoryId fills the last segment, so 4 requests api/v1/questions/category/4.
     */
    @GET("api/v1/questions/category/{category}")
    suspend fun getQuestionsByCategory(
        @Path("category") categoryId: Int
    ): Response<QuestionsResponse>

    /**
     * Returns LeaderQuestionsResponse, a different model from the QuestionsResponse of the two
     * calls above.
     */
    @GET("api/v1/leaders/{leader}/questions")
    suspend fun getLeaderQuestions(
        @Path("leader") leader: Int
    ): Response<LeaderQuestionsResponse>

    // ─── Ratings ─────────────────────────────────────────────────────

    @GET("api/v1/leaders/{leader}/my-ratings")
    suspend fun getMyLeaderRatings(
        @Path("leader") leaderId: Int
    ): Response<MyRatingsResponse>

    /**
     * The rating goes in the JSON body and the leader id in the path, for example 9 posts to
     * api/v1/leaders/9/vote.
     */
    @POST("api/v1/leaders/{leader}/vote")
    suspend fun submitRating(
        @Path("leader") leaderId: Int,
        @Body request: RatingRequest
    ): Response<RatingSubmitResponse>

    // ─── Reviews ─────────────────────────────────────────────────────

    @GET("api/v1/leaders/{leader}/reviews")
    suspend fun getLeaderReviews(
        @Path("leader") leader: Int
    ): Response<LeaderReviewsResponse>

    // ─── Issues ───────────────────────────────────────────────────

    @GET("api/v1/issues")
    suspend fun getIssues(
        @Query("leader_id") leaderId: Int? = null,
        @Query("category_id") categoryId: Int? = null,
        @Query("sub_category_id") subCategoryId: Int? = null,
        @Query("issue_status") issueStatus: String? = null,
        @Query("priority") priority: String? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("page") page: Int = 1
    ): Response<IssuesResponse>

    /**
     * latitude and longitude are required and always sent, while radius and limit are dropped when
     * null. For example, (28.6, 77.2) alone yields ?latitude=28.6&longitude=77.2.
     */
    @GET("api/v1/issues/nearby")
    suspend fun getNearbyIssues(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Double? = null,
        @Query("limit") limit: Int? = null
    ): Response<NearbyIssuesResponse>

    /**
     * POSTs to the same path that getIssues reads with GET.
     */
    @POST("api/v1/issues")
    suspend fun saveIssue(@Body request: SaveIssueRequest): Response<IssueResponse>

    /**
     * issueId fills {id}, and the result uses the same IssueResponse model that saveIssue returns.
     */
    @GET("api/v1/issues/{id}")
    suspend fun getIssue(
        @Path("id") issueId: Int
    ): Response<IssueResponse>



    /**
     * All six trending calls, this one included, decode into HomeResponse, the same model as
     * getHome.
     */
    @GET("api/v1/trending/mla")
    suspend fun getTrendingMla(): Response<HomeResponse>

    @GET("api/v1/trending/mp")
    suspend fun getTrendingMp(): Response<HomeResponse>

    @GET("api/v1/trending/cm")
    suspend fun getTrendingChiefMinisters(): Response<HomeResponse>

    @GET("api/v1/trending/ministers")
    suspend fun getTrendingMinisters(): Response<HomeResponse>

    /**
     * This is the trending root without a suffix. The suffixed calls around it each add one more
     * path segment.
     */
    @GET("api/v1/trending")
    suspend fun getTrending(): Response<HomeResponse>

    @GET("api/v1/trending/dm")
    suspend fun getTrendingDistrictMagistrates(): Response<HomeResponse>

    /**
     * The content to check is sent as a JSON body, and the verdict comes back as
     * ContentModerationResponse.
     */
    @POST("api/v1/content/moderation")
    suspend fun contentModeration(
        @Body request: ContentModerationRequest
    ): Response<ContentModerationResponse>
}
