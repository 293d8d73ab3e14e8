/*
 * Maps a list index to the content type of the ApiLeader at that index.
 */
package illuminate.community.app

import illuminate.community.app.model.ApiLeader

internal class LeaderSearchScreenContentType(
    private val contentType: (ApiLeader) -> Any?,
    private val items: List<ApiLeader>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
