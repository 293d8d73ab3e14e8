/*
 * Declares Retrofit endpoints for demands scoped to a leader, and for ratings and comments on
 * content addressed by a type string and a numeric id. Every response wraps its payload in
 * DemandApiResponse, and the payload type changes per endpoint. The companion create builds the
 * implementation from a Retrofit instance the caller supplies, so base URL, converter and HTTP
 * client all come from that instance. The paging parameters have non-null defaults, so they are
 * always sent.
 */
package illuminate.community.app.api

import illuminate.community.app.model.CommentRequest
import illuminate.community.app.model.ContentRatingRequest
import illuminate.community.app.model.CreateDemandRequest
import illuminate.community.app.model.Demand
import illuminate.community.app.model.DemandApiResponse
import illuminate.community.app.model.DemandCategoriesData
import illuminate.community.app.model.DemandCommentResult
import illuminate.community.app.model.DemandCommentsData
import illuminate.community.app.model.DemandDetailData
import illuminate.community.app.model.DemandListData
import illuminate.community.app.model.DemandRatingResult

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method returns Response, so error statuses arrive as values to inspect rather than
 * exceptions.
 */
interface DemandApiService {

    /**
     * Lets callers obtain the service without calling Retrofit.create themselves.
     */
    companion object {
        /**
         * Each call returns a new proxy, so a caller that wants a single instance must keep the
         * result.
         */
        fun create(retrofit: Retrofit): DemandApiService =
            retrofit.create(DemandApiService::class.java)
    }

    /**
     * leader_id is required here, unlike the optional leader filters in ApiService.
     */
    @GET("api/v1/demands/categories")
    suspend fun getCategories(
        @Query("leader_id") leaderId: Int,
    ): Response<DemandApiResponse<DemandCategoriesData>>

    /**
     * page and per_page are always sent, with defaults 1 and 15, while category_id is dropped when
     * null. So getDemands(5) requests ?leader_id=5&page=1&per_page=15.
     */
    @GET("api/v1/demands")
    suspend fun getDemands(
        @Query("leader_id") leaderId: Int,
        @Query("category_id") categoryId: Int? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 15,
    ): Response<DemandApiResponse<DemandListData>>

    /**
     * POSTs to the same path that getDemands reads, and returns the created Demand inside the
     * wrapper.
     */
    @POST("api/v1/demands")
    suspend fun createDemand(
        @Body request: CreateDemandRequest,
    ): Response<DemandApiResponse<Demand>>

    /**
     * demandId 8 requests api/v1/demands/8.
     */
    @GET("api/v1/demands/{demand}")
    suspend fun getDemand(
        @Path("demand") demandId: Int,
    ): Response<DemandApiResponse<DemandDetailData>>

    /**
     * The payload is typed Any, so no specific model is bound to it.
     */
    @DELETE("api/v1/demands/{demand}")
    suspend fun deleteDemand(
        @Path("demand") demandId: Int,
    ): Response<DemandApiResponse<Any>>

    /* ── Community Rating ── */

    @POST("api/v1/content/{contentType}/{contentId}/rating")
    suspend fun submitRating(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: Int,
        @Body request: ContentRatingRequest,
    ): Response<DemandApiResponse<DemandRatingResult>>

    /* ── Community Comments ── */

    @GET("api/v1/content/{contentType}/{contentId}/comments")
    suspend fun getComments(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): Response<DemandApiResponse<DemandCommentsData>>

    /**
     * POSTs to the same path that getComments reads. For a contentType of T and id 42, the request
     * goes to api/v1/content/T/42/comments.
     */
    @POST("api/v1/content/{contentType}/{contentId}/comments")
    suspend fun submitComment(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: Int,
        @Body request: CommentRequest,
    ): Response<DemandApiResponse<DemandCommentResult>>
}
