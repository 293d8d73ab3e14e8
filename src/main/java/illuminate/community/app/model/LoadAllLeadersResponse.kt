/*
 * Carries only a success flag, defaulting to false in the constructor.
 */
package illuminate.community.app.model

data class LoadAllLeadersResponse(
    val success: Boolean = false
)
