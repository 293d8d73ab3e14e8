/*
 * Wraps a reply with a success flag that defaults to false, plus optional data and message.
 */
package illuminate.community.app.model

data class EligibleLeadersResponse(
    val success: Boolean = false,
    val data: EligibleLeadersData? = null,
    val message: String? = null
)
