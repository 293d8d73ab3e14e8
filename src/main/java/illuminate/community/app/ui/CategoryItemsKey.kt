/*
 * Maps a list position to the caller's key for the category at that position.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.ApiIssueCategory

class CategoryItemsKey(
    val key: (ApiIssueCategory) -> Any,
    private val items: List<@JvmSuppressWildcards ApiIssueCategory>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
