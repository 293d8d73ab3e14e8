/*
 * Maps a list position to the caller's key for that issue, which may be null.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.Issue

class IssueItemsKey(
    val key: (Issue) -> Any?,
    private val items: List<@JvmSuppressWildcards Issue>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
