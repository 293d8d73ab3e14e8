/*
 * Turns a per-category content type function into one that lazy list builders can call with a list
 * position.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.ApiIssueCategory

class CategoryItemsContentType(
    private val contentType: (ApiIssueCategory) -> Any?,
    private val items: List<@JvmSuppressWildcards ApiIssueCategory>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
