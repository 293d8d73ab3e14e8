/*
 * Fetches a leader's questions and exposes them as LeaderQuestionsState through a read-only
 * StateFlow. Each loadQuestions call emits a loading state, then one result state. Calls are not
 * cancelled, so when calls overlap, the last one to finish decides the state.
 */
package illuminate.community.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.repository.LeadersHubRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LeaderQuestionsViewModel : ViewModel() {

    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _state = MutableStateFlow(LeaderQuestionsState())
    val state: StateFlow<LeaderQuestionsState> = _state.asStateFlow()

    fun loadQuestions(leaderId: Int) {

        _state.value = LeaderQuestionsState(isLoading = true)

        viewModelScope.launch {

            // On success, a missing data payload yields an empty list and an empty name. isLoading
            // falls back to its false default in both outcomes.
            repository.getLeaderQuestions(leaderId)

                .onSuccess { resp ->

                    _state.value = LeaderQuestionsState(
                        questions = resp.data?.questions ?: emptyList(),
                        leaderName = resp.data?.leader?.name ?: ""
                    )
                }

                .onFailure { e ->

                    _state.value = LeaderQuestionsState(
                        error = e.message ?: "Unable to load questions."
                    )
                }
        }
    }
}
