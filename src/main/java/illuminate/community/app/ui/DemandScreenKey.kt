/*
 * Maps a list index to the key that the lambda yields for items[index].
 */
package illuminate.community.app.ui

internal class DemandScreenKey(private val key: (item: Any) -> Any, private val items: List<Any>) : (Int) -> Any { override fun invoke(index: Int): Any { return key.invoke(items[index]) } }
