/*
 * Wraps an issue list as per-index item content for a lazy list. Each call draws the card for one
 * issue, passing the shared moderation state and the logged-in user id.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import illuminate.community.app.model.Issue

// Renders one issue card; clicks are only forwarded for issues that have an id.
class IssueItemsContent(
    private val items: List<@JvmSuppressWildcards Issue>,
    private val onIssueClick: (Int) -> Unit,
    private val moderationState: ModerationSheetState,
    private val loggedInUserId: Int?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The issue is read by position, so the index must be below items.size or the lookup
        // throws.
        val issue = items[index]
        IssueCard(
            issue = issue,
            onIssueClick = { issue.id?.let(onIssueClick) },
            moderationState = moderationState,
            loggedInUserId = loggedInUserId
        )
    }
}
