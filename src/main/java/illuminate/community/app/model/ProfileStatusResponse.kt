/*
 * Envelope holding a success flag, an optional message and nullable profile status data.
 */
package illuminate.community.app.model

data class ProfileStatusResponse(
    val success: Boolean = false,
    val data: ProfileStatusData? = null,
    val message: String? = null
)
