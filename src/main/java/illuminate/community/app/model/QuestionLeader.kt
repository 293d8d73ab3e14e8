/*
 * A leader's id and name; either may be null when not given.
 */
package illuminate.community.app.model

data class QuestionLeader(
    val id: Int? = null,
    val name: String? = null
)
