/*
 * Groups vote questions under an id; name may be null, and questions default to empty.
 */
package illuminate.community.app.ui

data class VoteCategory(
    val id: Int,
    val name: String?,
    val description: String,
    val questions: List<VoteQuestion> = emptyList()
)
