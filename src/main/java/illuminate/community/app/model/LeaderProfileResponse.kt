/*
 * Wraps LeaderProfileData with a success flag and an optional message.
 */
package illuminate.community.app.model

data class LeaderProfileResponse(
    val success: Boolean = false,
    val data: LeaderProfileData? = null,
    val message: String? = null,
)
