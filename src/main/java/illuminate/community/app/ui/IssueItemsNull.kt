package illuminate.community.app.ui

import illuminate.community.app.model.Issue

// Content type used when none is given: always null.
object IssueItemsNull : Function1<Issue, Nothing?> {
    /**
     * Ignores the issue, so every card shares the same content type.
     */
    override fun invoke(issue: Issue): Nothing? = null
}
