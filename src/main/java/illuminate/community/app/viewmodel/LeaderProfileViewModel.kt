/*
 * Loads one leader's profile through the repository and publishes each stage as a
 * LeaderProfileState on a read-only StateFlow. A call first emits a loading state. A coroutine in
 * viewModelScope then replaces it with either the fetched data or an error message.
 */
package illuminate.community.app.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.repository.LeadersHubRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LeaderProfileViewModel : ViewModel() {

    /**
     * Each view model instance builds its own repository over the shared API service.
     */
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _state = MutableStateFlow(LeaderProfileState())

    val state: StateFlow<LeaderProfileState> = _state.asStateFlow()

    fun loadLeaderProfile(leaderId: Int) {

        // Replaces the whole state, so earlier data and errors are cleared while loading.
        _state.value = LeaderProfileState(isLoading = true)

        viewModelScope.launch {

            repository.getLeaderProfile(leaderId)

                .onSuccess { result ->

                    val profile = result.data

                    Log.d("LEADER_PROFILE", "========================================")
                    Log.d("LEADER_PROFILE", "Profile API SUCCESS")
                    Log.d("LEADER_PROFILE", "leaderId = $leaderId")
                    Log.d("LEADER_PROFILE", "leader = ${profile?.leader?.name}")
                    Log.d("LEADER_PROFILE", "========================================")

                    // profile may be null when the response carries no data, leaving neither data
                    // nor error showing.
                    _state.value = LeaderProfileState(
                        data = profile,
                        isLoading = false
                    )
                }

                .onFailure { e ->

                    _state.value = LeaderProfileState(
                        error = e.message ?: "Unable to load leader."
                    )
                }
        }
    }
}
