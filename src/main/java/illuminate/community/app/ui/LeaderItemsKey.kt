/*
 * Maps a list position to the caller's non-null key for that leader.
 */
package illuminate.community.app.ui

import illuminate.community.app.Leader

class LeaderItemsKey(
    val key: (Leader) -> Any,
    private val items: List<@JvmSuppressWildcards Leader>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
