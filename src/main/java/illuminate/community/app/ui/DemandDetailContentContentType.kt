/*
 * Maps a list index to its item's content type by applying the lambda to items[index].
 */
package illuminate.community.app.ui

internal class DemandDetailContentContentType(private val contentType: (item: Any) -> Any?, private val items: List<Any>) : (Int) -> Any? { override fun invoke(index: Int): Any? { return contentType.invoke(items[index]) } }
