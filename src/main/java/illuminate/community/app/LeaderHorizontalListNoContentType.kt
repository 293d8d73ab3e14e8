package illuminate.community.app

// Default content type of the lazy list items: none.
internal object LeaderHorizontalListNoContentType : (Any?) -> Void? {
    /**
     * Every item gets null, so all items count as one type.
     */
    override fun invoke(it: Any?): Void? = null
}
