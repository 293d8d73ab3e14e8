/*
 * Immutable value holding an icon reference, title and description text.
 */
package illuminate.community.app

data class Category(
    val icon: String,
    val title: String,
    val description: String
)
