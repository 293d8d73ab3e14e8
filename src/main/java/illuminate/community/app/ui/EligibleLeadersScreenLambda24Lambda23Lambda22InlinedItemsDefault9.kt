package illuminate.community.app.ui

/**
 * Default content type of the leaders list: null for every item.
 */
public object `EligibleLeadersScreenKt$EligibleLeadersScreen$lambda$24$lambda$23$lambda$22$$inlined$items$default$9` : (Any?) -> Nothing? {
  /**
   * Same null type for every item, so any composition can be reused.
   */
  public override fun invoke(p1: Any?): Nothing? {
    return null
  }
}
