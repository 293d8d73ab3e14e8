/*
 * Wraps each demand endpoint of DemandApiService in a suspend function that returns a Result, so
 * callers get a failure value instead of an exception, except when the coroutine is cancelled.
 * Every public method takes the same path inside safeApiCall: call the service, turn a non-2xx
 * response into an exception carrying a message taken from the error body, then reject a missing
 * body, a body whose success flag is false, or missing data. safeApiCall then maps timeouts and
 * other IOExceptions to fixed connection messages and any other exception to its own message or a
 * per-operation fallback. The only state is the injected api.
 */
package illuminate.community.app.repository

import android.util.Log
import illuminate.community.app.api.DemandApiService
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
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * DemandRepository
 * ----------------
 * Repository for the API operations of the appeal module.
 * Backed by the demand endpoints and their common response wrapper,
 * while user-facing messages use appeal terminology.
 */
class DemandRepository(
    private val api: DemandApiService
) {

    companion object {
        private const val TAG = "DemandRepository"
        /**
         * Passed as the contentType argument of the comment and rating calls, so those calls
         * address the demand id under this content type.
         */
        private const val CONTENT_TYPE_DEMAND = "appeal"
    }

    /**
     * Fails in three distinct ways, checked in order: an HTTP error status, a null body, and a
     * body with success false. Success with null data also fails, so a Result.success here always
     * holds non-null data.
     */
    suspend fun getCategories(leaderId: Int): Result<DemandCategoriesData> {
        return safeApiCall(
            operation = "getCategories",
            fallbackMessage = "Unable to load appeal categories."
        ) {
            val response = api.getCategories(leaderId)

            if (!response.isSuccessful) {
                throw Exception(extractApiErrorMessage(response, "Unable to load appeal categories."))
            }

            val body = response.body() ?: throw Exception("Unable to load appeal categories.")

            if (!body.success) {
                // A null message and a whitespace-only message both end up as the fallback; for
                // example, message " " is blank, so ifBlank substitutes the fallback text.
                // Messages from this path do not go through normalizeApiMessage.
                throw Exception(body.message?.ifBlank { "Unable to load appeal categories." } ?: "Unable to load appeal categories.")
            }

            body.data ?: throw Exception("Unable to load appeal categories.")
        }
    }

    /**
     * categoryId may be null and is handed to the service unchanged. Paging defaults to page 1
     * with 15 items per page.
     */
    suspend fun getDemands(
        leaderId: Int,
        categoryId: Int?,
        page: Int = 1,
        perPage: Int = 15
    ): Result<DemandListData> {
        return safeApiCall(
            operation = "getDemands",
            fallbackMessage = "Unable to load appeals."
        ) {
            val response = api.getDemands(leaderId, categoryId, page, perPage)

            if (!response.isSuccessful) {
                throw Exception(extractApiErrorMessage(response, "Unable to load appeals."))
            }

            val body = response.body() ?: throw Exception("Unable to load appeals.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to load appeals." } ?: "Unable to load appeals.")
            }

            // The value of the last expression in the block becomes the success value that
            // safeApiCall wraps.
            body.data ?: throw Exception("Unable to load appeals.")
        }
    }

    /**
     * Uses the same checks as getCategories, but with detail-specific fallback text.
     */
    suspend fun getDemand(demandId: Int): Result<DemandDetailData> {
        return safeApiCall(
            operation = "getDemand",
            fallbackMessage = "Unable to load appeal details."
        ) {
            val response = api.getDemand(demandId)

            if (!response.isSuccessful) {
                throw Exception(extractApiErrorMessage(response, "Unable to load appeal details."))
            }

            val body = response.body() ?: throw Exception("Unable to load appeal details.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to load appeal details." } ?: "Unable to load appeal details.")
            }

            body.data ?: throw Exception("Unable to load appeal details.")
        }
    }

    /**
     * Comments are read through the content-type-keyed endpoint, and pages default to 20 items
     * rather than the 15 used for demand lists.
     */
    suspend fun getComments(
        demandId: Int,
        page: Int = 1,
        perPage: Int = 20
    ): Result<DemandCommentsData> {
        return safeApiCall(
            operation = "getComments",
            fallbackMessage = "Unable to load comments."
        ) {
            val response = api.getComments(CONTENT_TYPE_DEMAND, demandId, page, perPage)

            if (!response.isSuccessful) {
                throw Exception(extractApiErrorMessage(response, "Unable to load comments."))
            }

            val body = response.body() ?: throw Exception("Unable to load comments.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to load comments." } ?: "Unable to load comments.")
            }

            body.data ?: throw Exception("Unable to load comments.")
        }
    }

    /**
     * Only the leader and category ids are logged, not the request's other fields. HTTP failures
     * are also logged with their status code before the exception is thrown.
     */
    suspend fun createDemand(request: CreateDemandRequest): Result<Demand> {
        return safeApiCall(
            operation = "createDemand",
            fallbackMessage = "Unable to create appeal."
        ) {
            Log.d(TAG, "Creating appeal leader=${request.leaderId} category=${request.issueCategoryId}")

            val response = api.createDemand(request)

            if (!response.isSuccessful) {
                val message = extractApiErrorMessage(response, "Unable to create appeal.")
                Log.e(TAG, "Create appeal HTTP ${response.code()}: $message")
                throw Exception(message)
            }

            val body = response.body() ?: throw Exception("Unable to create appeal.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to create appeal." } ?: "Unable to create appeal.")
            }

            // Success without data gets its own message, which separates an unconfirmed creation
            // from an outright refusal.
            val demand = body.data ?: throw Exception("Unable to confirm created appeal.")
            Log.d(TAG, "Appeal created successfully id=${demand.id}")
            demand
        }
    }

    /**
     * The success value is always true. A failure comes back as Result.failure, never as false.
     */
    suspend fun deleteDemand(demandId: Int): Result<Boolean> {
        return safeApiCall(
            operation = "deleteDemand",
            fallbackMessage = "Unable to delete appeal."
        ) {
            Log.d(TAG, "Deleting appeal id=$demandId")
            val response = api.deleteDemand(demandId)

            if (!response.isSuccessful) {
                val message = extractApiErrorMessage(response, "Unable to delete appeal.")
                Log.e(TAG, "Delete appeal HTTP ${response.code()}: $message")
                throw Exception(message)
            }

            // A body is still required even though its data is never read, so an empty 2xx
            // response counts as a failure.
            val body = response.body() ?: throw Exception("Unable to confirm appeal deletion.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to delete appeal." } ?: "Unable to delete appeal.")
            }

            Log.d(TAG, "Appeal deleted successfully id=$demandId")
            true
        }
    }

    /**
     * The rating is passed through without any range check; any bounds are left to the server.
     */
    suspend fun submitRating(
        demandId: Int,
        rating: Double
    ): Result<DemandRatingResult> {
        return safeApiCall(
            operation = "submitRating",
            fallbackMessage = "Unable to save your rating."
        ) {
            Log.d(TAG, "Submitting appeal rating id=$demandId rating=$rating")
            val request = ContentRatingRequest(rating = rating)
            val response = api.submitRating(
                contentType = CONTENT_TYPE_DEMAND,
                contentId = demandId,
                request = request
            )

            if (!response.isSuccessful) {
                val message = extractApiErrorMessage(response, "Unable to save your rating.")
                Log.e(TAG, "Submit rating HTTP ${response.code()}: $message")
                throw Exception(message)
            }

            val body = response.body() ?: throw Exception("Unable to save your rating.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to save your rating." } ?: "Unable to save your rating.")
            }

            body.data ?: throw Exception("Unable to confirm your rating.")
        }
    }

    /**
     * Only the comment's length is logged, not its text.
     */
    suspend fun submitComment(
        demandId: Int,
        comment: String
    ): Result<DemandCommentResult> {
        return safeApiCall(
            operation = "submitComment",
            fallbackMessage = "Unable to submit your comment."
        ) {
            Log.d(TAG, "Submitting appeal comment id=$demandId length=${comment.length}")
            val request = CommentRequest(comment = comment)
            val response = api.submitComment(
                contentType = CONTENT_TYPE_DEMAND,
                contentId = demandId,
                request = request
            )

            if (!response.isSuccessful) {
                val message = extractApiErrorMessage(response, "Unable to submit your comment.")
                Log.e(TAG, "Submit comment HTTP ${response.code()}: $message")
                throw Exception(message)
            }

            val body = response.body() ?: throw Exception("Unable to submit your comment.")

            if (!body.success) {
                throw Exception(body.message?.ifBlank { "Unable to submit your comment." } ?: "Unable to submit your comment.")
            }

            body.data ?: throw Exception("Unable to confirm your comment.")
        }
    }

    /**
     * Builds a user-facing message from the error body in a fixed order: the top-level "message"
     * field (normalized), then the first validation message under "errors", then the fallback. Any
     * exception raised while reading or parsing, such as a body that is not a JSON object, is
     * caught here and yields the fallback. Because it is caught here, it never reaches
     * safeApiCall's network clauses.
     */
    private fun extractApiErrorMessage(
        response: Response<*>,
        fallback: String
    ): String {
        return try {
            // OkHttp's ResponseBody.string() consumes the stream, so the error body is read once
            // into rawError and reused after that.
            val rawError = response.errorBody()?.string()

            if (rawError.isNullOrBlank()) {
                Log.d(TAG, "API error body is empty. HTTP=${response.code()}")
                return fallback
            }

            Log.d(TAG, "API error HTTP=${response.code()} body=$rawError")

            val json = JSONObject(rawError)

            val message = json.optString("message").trim()

            if (message.isNotBlank()) {
                // Normalization applies only to this top-level message. Validation messages below
                // are returned as the server wrote them.
                return normalizeApiMessage(message, fallback)
            }

            // optJSONObject returns null when "errors" is absent or is not an object, for example
            // an array, and the code then falls through to the fallback.
            val errors = json.optJSONObject("errors")

            if (errors != null) {
                val first = extractFirstValidationMessage(errors)
                if (!first.isNullOrBlank()) return first
            }

            return fallback
        } catch (error: Exception) {
            Log.e(TAG, "Failed to parse API error HTTP=${response.code()}", error)
            fallback
        }
    }

    /**
     * Returns the first non-blank message found, in the order keys() yields them, where each value
     * is either an array whose first element is used or a plain string. For example,
     * {"title":[],"body":["Required."]} skips the empty title array and returns "Required.".
     * Values of other types, such as nested objects or numbers, are skipped.
     */
    private fun extractFirstValidationMessage(errors: JSONObject): String? {
        return try {
            val keys = errors.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                val value = errors.opt(key)

                when (value) {
                    is JSONArray -> {
                        if (value.length() > 0) {
                            // Only the first entry of each array is considered. A blank first
                            // entry makes the loop move on to the next key rather than to the
                            // array's second entry.
                            val item = value.optString(0).trim()
                            if (item.isNotBlank()) return item
                        }
                    }

                    is String -> {
                        val item = value.trim()
                        if (item.isNotBlank()) return item
                    }
                }
            }

            null
        } catch (error: Exception) {
            Log.e(TAG, "Failed to parse validation errors", error)
            null
        }
    }

    private fun normalizeApiMessage(message: String, fallback: String): String {
        // Matching is exact apart from case. For example, "unable to DELETE appeal." becomes
        // "Couldn't delete this appeal. Please try again.", while "Unable to delete appeal"
        // without the period is returned unchanged by the else branch. Both the create and save
        // messages map to the same posting text.
        return when {
            message.equals("Unable to create appeal.", ignoreCase = true) ->
                "Couldn't post your appeal. Please try again."

            message.equals("Unable to save appeal.", ignoreCase = true) ->
                "Couldn't post your appeal. Please try again."

            message.equals("Unable to delete appeal.", ignoreCase = true) ->
                "Couldn't delete this appeal. Please try again."

            message.equals("Unable to save rating.", ignoreCase = true) ->
                "Couldn't save your rating. Please try again."

            message.equals("Unable to submit comment.", ignoreCase = true) ->
                "Couldn't post your comment. Please try again."

            message.equals("Unable to load appeals.", ignoreCase = true) ->
                "Couldn't load appeals. Please try again."

            message.equals("Unable to load appeal categories.", ignoreCase = true) ->
                "Couldn't load appeal categories. Please try again."

            message.equals("Unable to load appeal details.", ignoreCase = true) ->
                "Couldn't load this appeal. Please try again."

            message.equals("Unable to load comments.", ignoreCase = true) ->
                "Couldn't load comments. Please try again."

            message.isBlank() -> fallback

            else -> message
        }
    }

    /**
     * Runs one API call and turns every exception but a cancellation into a failed Result; a
     * cancelled caller stops instead. The catch order matters: SocketTimeoutException is an
     * IOException, so it has to come before the IOException clause to get its own timeout message.
     */
    private suspend fun <T> safeApiCall(
        operation: String,
        fallbackMessage: String,
        block: suspend () -> T
    ): Result<T> {
        return try {
            Log.d(TAG, "$operation started")
            // block runs inside the try, so exceptions thrown by the public methods' checks land
            // in the clauses below.
            val value = block()
            Log.d(TAG, "$operation completed")
            Result.success(value)
        } catch (error: SocketTimeoutException) {
            Log.e(TAG, "$operation timeout", error)
            Result.failure(
                Exception("The request took too long. Please check your connection and try again.", error)
            )
        } catch (error: IOException) {
            Log.e(TAG, "$operation network error", error)
            Result.failure(
                Exception("No internet connection. Please check your connection and try again.", error)
            )
        } catch (error: CancellationException) {
            // This clause must come before the generic Exception clause. Otherwise a cancellation
            // would be logged and returned as a failed Result, and the cancelled coroutine would
            // carry on.
            throw error
        } catch (error: Exception) {
            Log.e(TAG, "$operation failed: ${error.message}", error)
            // A message that is null or blank after trimming is replaced by the operation's
            // fallback. For example, Exception("  ") becomes Exception("Unable to load appeals.")
            // for getDemands. The original exception is kept as the cause.
            val message = error.message?.trim()?.takeIf { it.isNotBlank() } ?: fallbackMessage
            Result.failure(Exception(message, error))
        }
    }
}
