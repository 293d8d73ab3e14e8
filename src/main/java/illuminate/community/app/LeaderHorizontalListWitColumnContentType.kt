/*
 * Maps an index to the content type of the leader group at that index.
 */
package illuminate.community.app

internal class LeaderHorizontalListWitColumnContentType(
    private val contentType: (List<Leader>) -> Any?,
    private val items: List<List<Leader>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
