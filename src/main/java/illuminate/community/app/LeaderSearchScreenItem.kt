/*
 * Draws the ApiLeader at an index as a search row, converting it with toUiLeader so the row and
 * its click both use a Leader.
 */
package illuminate.community.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import illuminate.community.app.model.ApiLeader

internal class LeaderSearchScreenItem(
    private val items: List<ApiLeader>,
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
        val apiLeader = items[index]
        // Runs on each recomposition; the click reports this converted value.
        val leader = apiLeader.toUiLeader()
        SearchLeaderItem(
            leader = leader,
            onLeaderClick = { onLeaderClick(leader) }
        )
    }
}
