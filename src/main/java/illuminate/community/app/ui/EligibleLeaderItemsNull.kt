package illuminate.community.app.ui

/**
 * Default content type of the leaders list: null for every item.
 */
public object EligibleLeaderItemsNull : (Any?) -> Nothing? {
  /**
   * Same null type for every item, so any composition can be reused.
   */
  public override fun invoke(item: Any?): Nothing? {
    return null
  }
}
