/*
 * Maps a list index to the key of the ApiLeader at that index.
 */
package illuminate.community.app

import illuminate.community.app.model.ApiLeader

internal class LeaderSearchScreenKeyIndex(
    private val key: (ApiLeader) -> Any,
    private val items: List<ApiLeader>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
