package illuminate.community.app.ui

import illuminate.community.app.model.ApiIssueCategory

// Content type used when none is given: always null.
object CategoryItemsNull : Function1<ApiIssueCategory, Nothing?> {
    /**
     * Ignores the category, so every chip shares the same content type.
     */
    override fun invoke(category: ApiIssueCategory): Nothing? = null
}
