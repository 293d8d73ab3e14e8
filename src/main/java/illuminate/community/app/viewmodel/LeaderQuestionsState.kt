/*
 * Immutable snapshot of the questions screen; leaderName stays empty until a successful load
 * supplies it.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ProfileQuestion

data class LeaderQuestionsState(
    val questions: List<ProfileQuestion> = emptyList(),
    val leaderName: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
