/*
 * Turns a per-leader content type function into one called with a list position.
 */
package illuminate.community.app.ui

import illuminate.community.app.Leader

class LeaderItemsContentType(
    private val contentType: (Leader) -> Any?,
    private val items: List<@JvmSuppressWildcards Leader>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
