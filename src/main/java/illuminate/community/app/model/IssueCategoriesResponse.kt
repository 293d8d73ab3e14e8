/*
 * Wraps a category list reply, where data defaults to an empty list.
 */
package illuminate.community.app.model

data class IssueCategoriesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: List<ApiIssueCategory> = emptyList()
)
