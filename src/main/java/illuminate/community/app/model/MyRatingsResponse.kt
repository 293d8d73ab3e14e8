/*
 * Wraps an optional MyRatingsData payload with a success flag and message.
 */
package illuminate.community.app.model

data class MyRatingsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: MyRatingsData? = null
)
