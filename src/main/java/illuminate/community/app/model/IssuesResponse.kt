/*
 * Carries one page of Issue items plus optional IssuePagination counters; data defaults to an
 * empty list.
 */
package illuminate.community.app.model

data class IssuesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: List<Issue> = emptyList(),
    val pagination: IssuePagination? = null,
)
