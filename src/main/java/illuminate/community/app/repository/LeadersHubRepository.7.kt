package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.model.IssueResponse
import illuminate.community.app.model.IssuesResponse
import illuminate.community.app.model.SaveIssueRequest
import retrofit2.Response
import java.io.IOException

class LeadersHubRepository(private val api: ApiService) {
    private suspend fun <T> executeRequest(
        request: suspend () -> Response<T>
    ): Result<T> =
        try {

            val response = request()

            // Non-2xx codes return here before the body is read, so callers get the mapped message
            // instead of the raw HTTP status text.
            if (!response.isSuccessful) {
                return Result.failure(
                    Exception(errorMessageForCode(response.code()))
                )
            }

            val rawResponse = response.raw()

            when {
                // Served wholly from the OkHttp cache; a conditional request that was revalidated
                // has both responses set and falls through to the network branch.
                rawResponse.cacheResponse != null &&
                        rawResponse.networkResponse == null -> {

                    println(
                        "LEADERSHUB CACHE → ${rawResponse.request.url}"
                    )
                }

                rawResponse.networkResponse != null -> {

                    println(
                        "LEADERSHUB NETWORK → ${rawResponse.request.url}"
                    )
                }

                else -> {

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

            // This expression is the value the try block returns; a successful response with a
            // null body becomes a failure rather than a null success.
            response.body()?.let {
                Result.success(it)
            } ?: Result.failure(
                Exception("Server returned an empty response.")
            )

        } catch (exception: IOException) {

            // IOException is caught before the general Exception so that connection failures get
            // the connectivity message.
            Result.failure(
                Exception(
                    "Unable to connect to the server. Please check your internet connection.",
                    exception
                )
            )

        } catch (exception: Exception) {

            // Keeps the thrown message when there is one, and always attaches the original
            // exception as the cause.
            Result.failure(
                Exception(
                    exception.message ?: "Unexpected error occurred.",
                    exception
                )
            )
        }

    /**
     * Codes not listed fall back to the generic text, e.g. 418 gives "Request failed with HTTP
     * 418."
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
                issuesStatus = issueStatus,
                priority = priority,
                perPage = perPage,
                page = page,

                )

        }
    }

    suspend fun getIssue(issueId: Int): Result<IssueResponse> {
        return executeRequest {
            api.getIssue(
                id = issueId
            )
        }
    }

    suspend fun saveIssue(finalRequest: SaveIssueRequest): Result<IssueResponse> {
        return executeRequest {
            api.saveIssue(finalRequest)
        }
    }

}
