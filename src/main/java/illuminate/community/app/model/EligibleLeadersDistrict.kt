/*
 * Pairs a district's numeric id with its name; both may be null.
 */
package illuminate.community.app.model

data class EligibleLeadersDistrict(
    val id: Int? = null,
    val name: String? = null
)
