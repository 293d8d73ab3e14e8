/*
 * Wraps a single Issue with a success flag and an optional message.
 */
package illuminate.community.app.model

data class IssueResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: Issue? = null,
)
