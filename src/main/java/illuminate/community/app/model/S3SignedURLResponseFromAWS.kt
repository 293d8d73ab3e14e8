/*
 * Holds a signed-URL reply as a success flag, false by default, and an optional message.
 */
package illuminate.community.app.model

data class S3SignedURLResponseFromAWS(
    val success: Boolean = false,
    val message: String? = null
)
