/*
 * A private, immutable record of one project entry; url is optional and is null by default.
 */
package illuminate.community.app.ui

private data class Project(
    val icon: String,
    val title: String,
    val period: String,
    val description: String,
    val technology: String,
    val url: String? = null
)
