/*
 * Draws one category-leader row in a lazy list: a ranked, clickable card followed by an 8 dp gap.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import illuminate.community.app.model.ApiCategoryLeader

class LeaderCardItemContent(
    private val items: List<*>,
    private val onLeaderClick: (ApiCategoryLeader) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // The cast fails on any item that is not an ApiCategoryLeader.
        val leader = items[i] as ApiCategoryLeader
        // Rank is one-based, so index 0 shows rank 1. The remembered handler is rebuilt only when
        // the callback or the leader changes.
        CategoryLeaderCard(
            rank = i + 1,
            leader = leader,
            onClick = remember(onLeaderClick, leader) { LeaderCardClickHandler(onLeaderClick, leader) },
        )
        Spacer(Modifier.height(8.dp))
    }
}
