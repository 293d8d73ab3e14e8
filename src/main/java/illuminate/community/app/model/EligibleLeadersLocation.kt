/*
 * Pairs an optional state and district, each null when absent from the payload.
 */
package illuminate.community.app.model

data class EligibleLeadersLocation(
    val state: EligibleLeadersState? = null,
    val district: EligibleLeadersDistrict? = null
)
