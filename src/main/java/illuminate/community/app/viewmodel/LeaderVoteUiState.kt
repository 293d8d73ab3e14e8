package illuminate.community.app.viewmodel

import illuminate.community.app.ui.VoteCategory

/**
 * Holds the UI state for leader voting.
 */
data class LeaderVoteUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val ratings: Map<Int, Double> = emptyMap(),
    val yesNoAnswers: Map<Int, Boolean> = emptyMap(),
    val comments: Map<Int, String> = emptyMap(),
    val savedQuestions: Set<Int> = emptySet(),
    val errorMessage: String? = null,
    val loadError: String? = null,
    val categories: List<VoteCategory> = emptyList()
)
