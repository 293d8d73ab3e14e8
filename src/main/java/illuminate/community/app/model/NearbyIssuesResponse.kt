/*
 * Wraps a nearby-issues reply: success flag, message, issue list and search info.
 */
package illuminate.community.app.model

data class NearbyIssuesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: List<Issue> = emptyList(),
    val search: IssueSearchInfo? = null
)
