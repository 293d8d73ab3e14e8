/*
 * Turns a per-issue content type function into one called with a list position.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.Issue

class IssueItemsContentType(
    private val contentType: (Issue) -> Any?,
    private val items: List<@JvmSuppressWildcards Issue>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
