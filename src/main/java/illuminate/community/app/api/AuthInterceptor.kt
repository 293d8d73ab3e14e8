package illuminate.community.app.api

import illuminate.community.app.data.UserPreferences
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The token is read on every request, so a login or logout takes effect on the next call.
 */
class AuthInterceptor(
    private val userPreferences: UserPreferences
) : Interceptor {
    /** Adds the JSON Accept header and, when a token is stored, the Bearer Authorization header. */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Because intercept is synchronous, this blocks the calling thread until the stored token
        // is read.
        val token = runBlocking { userPreferences.getToken() }

        val request = original.newBuilder().apply {
            // header() replaces any existing value rather than adding a second one.
            header("Accept", "application/json")
            // A null or blank token sends the request without an Authorization header.
            if (!token.isNullOrBlank()) header("Authorization", "Bearer $token")
        }.build()

        return chain.proceed(request)
    }
}
