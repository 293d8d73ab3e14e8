package illuminate.community.app

// Default content type of the lazy list items: none.
internal object LeaderHorizontalListWitColumnNoContentType : (Any?) -> Void? {
    /**
     * Every group gets null, so all groups count as one type.
     */
    override fun invoke(it: Any?): Void? = null
}
