package illuminate.community.app.ui

/**
 * Content type that is always null, so all items share one type.
 */
internal object DemandScreenNoContentType : (Any) -> Nothing? { override fun invoke(item: Any): Nothing? = null }
