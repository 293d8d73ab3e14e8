/*
 * Wraps leader question data with a message and a success flag that defaults to false.
 */
package illuminate.community.app.model

data class LeaderQuestionsResponse(
    val success: Boolean = false,
    val data: LeaderQuestionsData? = null,
    val message: String? = null
)
