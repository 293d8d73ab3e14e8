/*
 * Maps a list index to the content type of that index's leader.
 */
package illuminate.community.app

internal class LeaderHorizontalListContentType(
    private val contentType: (Leader) -> Any?,
    private val items: List<Leader>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
