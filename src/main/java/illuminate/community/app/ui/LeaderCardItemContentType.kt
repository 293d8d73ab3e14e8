package illuminate.community.app.ui

/**
 * A null content type puts all items in one type, so any slot can be reused.
 */
class LeaderCardItemContentType(private val items: List<*>) :
    (Int) -> Any? {
    // Items declare no content type; the lookup only checks the index.
    override fun invoke(i: Int): Any? = items[i]?.let { null }
}
