/*
 * Identifies a state by a nullable numeric id and name, both defaulting to null.
 */
package illuminate.community.app.model

data class EligibleLeadersState(
    val id: Int? = null,
    val name: String? = null
)
