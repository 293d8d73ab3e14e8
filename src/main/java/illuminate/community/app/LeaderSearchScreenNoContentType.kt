package illuminate.community.app

// Default content type of the lazy list items: none.
internal object LeaderSearchScreenNoContentType : (Any?) -> Nothing? {
    /**
     * Every result gets null, so all results count as one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
