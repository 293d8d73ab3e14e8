/*
 * Carries content id, target user id, optional logged-in user id and content type.
 */
package illuminate.community.app.ui

data class ModerationTarget(
    val contentId: Int,
    val targetUserId: Int,
    val loggedInUserId: Int?,
    val contentType: String
)
