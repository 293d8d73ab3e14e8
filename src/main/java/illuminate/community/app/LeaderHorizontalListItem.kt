/*
 * Draws the leader at an index as a card whose click passes that leader on.
 */
package illuminate.community.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LeaderHorizontalListItem(
    private val items: List<Leader>,
    private val onLeaderClick: (Leader) -> Unit
) : @Composable (
    LazyItemScope,
    Int
) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Captured by the click lambda, so a click reports this exact leader without indexing
        // again.
        val leader = items[index]
        LeaderCardForHorizontalList(
            leader = leader,
            onClick = { onLeaderClick(leader) }
        )
    }
}
