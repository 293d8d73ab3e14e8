package illuminate.community.app.model

/**
 * Every property has a default, so unset values become zero or empty strings.
 */
data class Slide(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val linkUrl: String = ""
)
