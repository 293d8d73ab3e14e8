/*
 * Maps a list index to the key of the leader group there.
 */
package illuminate.community.app

internal class LeaderHorizontalListWitColumnKeyIndex(
    private val key: (List<Leader>) -> Any,
    private val items: List<List<Leader>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
