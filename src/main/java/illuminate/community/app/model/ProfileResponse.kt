/*
 * Envelope holding a success flag, an optional message and nullable profile data.
 */
package illuminate.community.app.model

data class ProfileResponse(
    val success: Boolean = false,
    val data: ProfileData? = null,
    val message: String? = null
)
