/*
 * Maps a list index to the key of that index's leader.
 */
package illuminate.community.app

internal class LeaderHorizontalListKeyIndex(
    private val key: (Leader) -> Any,
    private val items: List<Leader>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
