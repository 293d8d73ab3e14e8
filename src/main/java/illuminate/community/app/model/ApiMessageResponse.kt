/*
 * Holds a success flag, false by default, and an optional message.
 */
package illuminate.community.app.model

data class ApiMessageResponse(
    val success: Boolean = false,
    val message: String? = null
)
