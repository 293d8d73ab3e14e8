/*
 * Wraps a list of Slide items that defaults to empty rather than null.
 */
package illuminate.community.app.model

data class SlideResponse(
    val slides: List<Slide> = emptyList()
)
