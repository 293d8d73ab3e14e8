package illuminate.community.app

// Default content type of the lazy list items: none.
internal object LeaderHorizontalListWitColumnNoContentType : (Any?) -> Nothing? {
    /**
     * Every group gets null, so all groups count as one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
