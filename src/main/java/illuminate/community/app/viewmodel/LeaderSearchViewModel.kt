/*
 * Runs leader searches through the repository and publishes their outcome as one state flow. Each
 * search call resets results and error, then launches a job held in searchJob, so the next search
 * or clear can cancel it.
 */
package illuminate.community.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.repository.LeadersHubRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LeaderSearchViewModel : ViewModel() {
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _state = MutableStateFlow(LeaderSearchState())
    val state: StateFlow<LeaderSearchState> = _state.asStateFlow()
    private var searchJob: Job? = null

    fun search(query: String) {
        val trimmedQuery = query.trim()
        // An earlier search still running is cancelled, so its late answer cannot replace this one.
        searchJob?.cancel()
        // The untrimmed query is stored so the field keeps exactly what was typed: " ab " stays as
        // typed, while "ab" is what gets sent.
        _state.value = _state.value.copy(query = query, results = emptyList(), error = null)

        // Blank input, such as three spaces, stops here with results cleared and no request sent.
        if (trimmedQuery.isEmpty()) {
            return
        }

        searchJob = viewModelScope.launch {
            // Loading is raised inside the job, so it is only set when a request is really made.
            _state.value = _state.value.copy(isLoading = true)

            repository.searchLeaders(trimmedQuery)
                .onSuccess { results ->
                    _state.value = _state.value.copy(
                        results = results,
                        isLoading = false,
                        error = null
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        results = emptyList(),
                        isLoading = false,
                        error = error.message
                    )
                }
        }
    }

    /**
     * Also resets query to an empty string, and cancels a search still running.
     */
    fun clear() {
        searchJob?.cancel()
        _state.value = LeaderSearchState()
    }
}
