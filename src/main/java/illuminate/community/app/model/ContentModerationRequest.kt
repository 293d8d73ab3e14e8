/*
 * Describes moderation of one content item; only userId may be null.
 */
package illuminate.community.app.model

data class ContentModerationRequest(
    val contentId: Int,
    val moderationCategory: String,
    val contentType: String,
    val userId: Int?,
    val targetUserId: Int,
    val submitTypes: Int
)
