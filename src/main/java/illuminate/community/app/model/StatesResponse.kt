/*
 * Carries a success flag, ApiLocation states and an optional message, defaulting to failure.
 */
package illuminate.community.app.model

data class StatesResponse(
    val success: Boolean = false,
    val states: List<ApiLocation> = emptyList(),
    val message: String? = null
)
