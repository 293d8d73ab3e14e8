package illuminate.community.app.ui

import illuminate.community.app.model.EligibleLeader

/**
 * Maps an item index to the key of the leader at that position.
 */
public class EligibleLeaderItemsKey(
    private val key: Function1<EligibleLeader, Any?>,
    private val items: List<EligibleLeader>
) : (Int) -> Any? {
  /**
   * Throws for an index outside items; returned keys must be unique within the list.
   */
  public override fun invoke(index: Int): Any? {
    return key.invoke(items[index])
  }
}
