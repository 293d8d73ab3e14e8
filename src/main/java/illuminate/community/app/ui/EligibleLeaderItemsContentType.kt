package illuminate.community.app.ui

import illuminate.community.app.model.EligibleLeader

/**
 * Maps an item index to the content type of the leader at that position.
 */
public class EligibleLeaderItemsContentType(
    private val contentType: Function1<EligibleLeader, Any?>,
    private val items: List<EligibleLeader>
) : (Int) -> Any? {
  /**
   * Throws for an index outside items; equal types let items reuse each other's compositions.
   */
  public override fun invoke(index: Int): Any? {
    return contentType.invoke(items[index])
  }
}
