/*
 * Pairs an optional leader with their questions, which default to an empty list.
 */
package illuminate.community.app.model

data class LeaderQuestionsData(
    val leader: QuestionLeader? = null,
    val questions: List<ProfileQuestion> = emptyList()
)
