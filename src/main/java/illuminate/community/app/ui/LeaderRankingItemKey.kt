/*
 * Turns an (index, item) key function into an index-only key lookup for ranking rows.
 */
package illuminate.community.app.ui

class LeaderRankingItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
