/*
 * Groups a user, a location and leader lists into one payload, each optional.
 */
package illuminate.community.app.model

data class EligibleLeadersData(
    val user: EligibleLeadersUser? = null,
    val location: EligibleLeadersLocation? = null,
    val leaders: EligibleLeadersLists? = null
)
