/*
 * Wraps one ApiIssueCategory with a success flag and an optional message.
 */
package illuminate.community.app.model

data class IssueCategoryResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: ApiIssueCategory? = null,
)
