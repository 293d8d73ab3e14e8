package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import illuminate.community.app.model.EligibleLeader

/**
 * Item content of the leaders list: shows an [EligibleLeaderCard] that reports its leader when clicked.
 */
public class `EligibleLeadersScreenKt$EligibleLeadersScreen$lambda$24$lambda$23$lambda$22$$inlined$items$default$4`(
    private val `$items`: List<EligibleLeader>,
    private val `$onLeaderClick$inlined`: Function1<EligibleLeader, Unit>
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  public override fun invoke(item: LazyItemScope, index: Int) {
    // Throws if index is outside $items.
    val leader = this.`$items`.get(index)
    // Rebuilt only when the callback or leader changes, so the card receives a stable onClick
    // across recompositions.
    val onClick: () -> Unit = remember(this.`$onLeaderClick$inlined`, leader) {
      {
        this.`$onLeaderClick$inlined`.invoke(leader)
      }

    }

    EligibleLeaderCard(leader, onClick)
  }
}
