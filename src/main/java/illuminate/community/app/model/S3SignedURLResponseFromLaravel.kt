/*
 * Pairs a success flag and an optional message with an optional SignedURL payload in data.
 */
package illuminate.community.app.model

data class S3SignedURLResponseFromLaravel(
    val success: Boolean = false,
    val message: String? = null,
    val data: SignedURL? = null
)
