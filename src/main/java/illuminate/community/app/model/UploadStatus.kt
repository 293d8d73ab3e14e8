/*
 * Reports whether an upload succeeded, with an optional message, and defaults to false.
 */
package illuminate.community.app.model

data class UploadStatus(
    val success: Boolean = false,
    val message: String? = null
)
