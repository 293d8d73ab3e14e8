/*
 * Envelope pairing a success flag and message with optional ProfileCompleteData.
 */
package illuminate.community.app.model

data class ProfileCompleteResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: ProfileCompleteData? = null
)
