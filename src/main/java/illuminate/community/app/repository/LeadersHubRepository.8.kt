package illuminate.community.app.repository

import android.util.Log
import illuminate.community.app.api.ApiService
import illuminate.community.app.model.ApiMessageResponse
import illuminate.community.app.model.IssueCategoriesResponse
import illuminate.community.app.model.IssueCategoryResponse
import illuminate.community.app.model.NearbyIssuesResponse
import illuminate.community.app.model.S3SignedURLResponseFromLaravel
import java.io.IOException

class LeadersHubRepository {

    private val api: ApiService

    // -------------------- S3 Signed URL --------------------
    suspend fun getS3SignedURLFromLaravel(): Result<S3SignedURLResponseFromLaravel> {
        return executeRequest { api.getSignedURL() }
    }

    // -------------------- Nearby and Public Issues --------------------
    suspend fun getNearbyIssues(
        latitude: Double,
        longitude: Double,
        radius: Double? = null,
        limit: Int? = null
    ): Result<NearbyIssuesResponse> {
        // radius and limit are passed on as null unless the caller gives them.
        return executeRequest { api.getNearbyIssues(latitude, longitude, radius, limit) }
    }

    // -------------------- Issue Categories --------------------
    suspend fun getIssueCategories(leaderId: Int? = null): Result<IssueCategoriesResponse> {
        return executeRequest { api.getIssueCategories(leaderId) }
    }
    suspend fun getIssueCategory(categoryId: Int): Result<IssueCategoryResponse> {
        return executeRequest { api.getIssueCategory(categoryId) }
    }

    // -------------------- Account Deletion --------------------
    suspend fun deleteAccount(): Result<ApiMessageResponse> {
        // Exceptions are returned as Result.failure rather than thrown, so callers check the
        // Result instead of catching.
        return try {
            Log.d("DELETE_ACCOUNT", "Starting account deletion request")

            val response = api.deleteAccount()

            Log.d("DELETE_ACCOUNT", "HTTP code: ${response.code()}")

            if (response.isSuccessful) {
                Log.d("DELETE_ACCOUNT", "Account deleted successfully")
                // A successful response with no body, such as HTTP 204, still counts as deleted,
                // and a default message takes the place of the missing body.
                Result.success(
                    response.body() ?: ApiMessageResponse(
                        success = true,
                        message = "Account deleted successfully."
                    )
                )
            } else {
                Log.e("DELETE_ACCOUNT", "Account deletion failed: HTTP ${response.code()}")
                Result.failure(Exception(errorMessageForCode(response.code())))
            }
        } catch (io: IOException) {
            // IOException must stay caught before the general Exception branch; it is a subclass,
            // so placed after it this branch would never run.
            Log.e("DELETE_ACCOUNT", "Network error while deleting account", io)
            Result.failure(
                Exception(
                    "Unable to connect to the server. Please check your internet connection.",
                    io
                )
            )
        } catch (e: Exception) {
            Log.e("DELETE_ACCOUNT", "Unexpected error while deleting account", e)
            // Other exceptions keep their own message when they have one and stay attached as the
            // cause.
            Result.failure(Exception(e.message ?: "Unexpected error occurred.", e))
        }
    }

}
