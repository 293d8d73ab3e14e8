/*
 * Draws one leader-ranking row in a lazy list as a ranked card whose click reports that leader.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import illuminate.community.app.model.ApiLeader

class LeaderRankingItemContent(
    private val items: List<*>,
    private val onLeaderClick: (ApiLeader) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        val leader = items[i] as ApiLeader
        // Rank is one-based. The handler is remembered per callback and leader pair.
        LeaderRankingCard(
            rank = i + 1,
            leader = leader,
            onClick = remember(onLeaderClick, leader) { LeaderRankingClickHandler(onLeaderClick, leader) },
        )
    }
}
