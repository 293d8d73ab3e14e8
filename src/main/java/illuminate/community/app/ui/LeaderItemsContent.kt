/*
 * Wraps a leader list as per-index item content for a lazy list, drawing one card for each
 * position.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import illuminate.community.app.Leader

// Renders one similar-leader card that opens that leader when clicked.
class LeaderItemsContent(
    private val items: List<@JvmSuppressWildcards Leader>,
    private val onLeaderClick: (Leader) -> Unit
) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val leader = items[index]
        // The click hands back the whole leader object from this position, not an id.
        SimilarLeaderCard(
            leader = leader,
            onClick = { onLeaderClick(leader) }
        )
    }
}
