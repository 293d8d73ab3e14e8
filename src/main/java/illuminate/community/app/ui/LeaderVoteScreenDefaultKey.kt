/*
 * A key function that ignores its item and always returns null.
 */
package illuminate.community.app.ui

object LeaderVoteScreenDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
