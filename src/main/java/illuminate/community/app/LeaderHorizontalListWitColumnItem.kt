/*
 * Draws the leader group at an index as one column of cards, 250dp wide and spaced 8dp apart, so
 * one list slot stacks a whole group vertically.
 */
package illuminate.community.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class LeaderHorizontalListWitColumnItem(
    private val items: List<List<Leader>>,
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
        val column = items[index]
        // The fixed width keeps every column the same width, whatever its cards contain.
        Column(
            modifier = Modifier.width(250.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty group draws an empty column; each card's click passes its own leader.
            column.forEach { leader ->
                LeaderCardInPlayStoreStyle(
                    leader = leader,
                    onClick = { onLeaderClick(leader) }
                )
            }
        }
    }
}
