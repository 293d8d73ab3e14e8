package illuminate.community.app

// Default content type of the lazy list items: none.
internal object LeaderHorizontalListNoContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all items count as one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
