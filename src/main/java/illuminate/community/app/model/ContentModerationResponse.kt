/*
 * Moderation result that defaults to unsuccessful with no message when built without arguments.
 */
package illuminate.community.app.model

data class ContentModerationResponse(
    val success: Boolean = false,
    val message: String? = null
)
