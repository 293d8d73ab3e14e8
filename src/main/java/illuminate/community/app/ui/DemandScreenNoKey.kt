package illuminate.community.app.ui

/**
 * Key selector that always returns null, so items get no custom key.
 */
internal object DemandScreenNoKey : (Any) -> Nothing? { override fun invoke(p1: Any): Nothing? = null }
