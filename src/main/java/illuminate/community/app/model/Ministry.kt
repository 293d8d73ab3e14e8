/*
 * Wraps one optional ministry name that defaults to the text N/A.
 */
package illuminate.community.app.model

data class Ministry(
    val name: String? = "N/A"
)
