package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import illuminate.community.app.model.EligibleLeader

/**
 * Item content of the leaders list: shows an [EligibleLeaderCard] that reports its leader when clicked.
 */
public class EligibleLeaderItemsContent(
    private val items: List<EligibleLeader>,
    private val onLeaderClick: Function1<EligibleLeader, Unit>
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override fun invoke(scope: LazyItemScope, index: Int) {
    // Throws if index is outside items.
    val leader = items[index]
    // Rebuilt only when the callback or leader changes, so the card receives a stable onClick
    // across recompositions.
    val onClick: () -> Unit = remember(onLeaderClick, leader) {
      {
        onLeaderClick.invoke(leader)
      }

    }

    EligibleLeaderCard(leader, onClick)
  }
}
