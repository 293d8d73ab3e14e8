package illuminate.community.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.api.TokenManager
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.repository.LeadersHubRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()
    /**
     * Kept apart from the UI state so clearProfile does not reset it; the screen sets it back to
     * false once it has handled the deletion, so a later visit does not leave at once.
     */
    private val _accountDeleted = MutableStateFlow(false)
    val accountDeleted: StateFlow<Boolean> = _accountDeleted.asStateFlow()

    fun accountDeletionHandled() { _accountDeleted.value = false }

    private val userPreferences =
        UserPreferences(application)

    fun loadProfile() {
        // Ignores a call while a load is already marked as in progress.
        if (_state.value.loading) return

        viewModelScope.launch {
            // An old error is cleared as the new request starts.
            _state.update {
                it.copy(
                    loading = true,
                    error = null
                )
            }

            repository.getProfile()
                .onSuccess { profile ->
                    _state.update {
                        it.copy(
                            loading = false,
                            profile = profile,
                            error = null
                        )
                    }
                }
                .onFailure { throwable ->
                    _state.update {
                        // On failure the previous profile is kept; only loading and error change.
                        it.copy(
                            loading = false,
                            error = throwable.message
                                ?: "Unable to load profile."
                        )
                    }
                }
        }
    }

    /**
     * PROFILE
     * clearProfile: resets profile UI state to initial values
     *
     * Purpose:
     * Clears cached profile data and resets loading/error states
     *
     * Methods:
     * - `clearProfile()`: Resets ProfileUiState to default (null profile, not loading, no error)
     *
     * UI State:
     * - Sets ProfileUiState to default values
     * - Clears profile data, loading flag, error message
     * - Resets delete account state
     *
     */
    fun clearProfile() {
        // Also clears deletingAccount, but leaves accountDeleted untouched.
        _state.value = ProfileUiState()
    }

    fun deleteAccount() {
        // Prevents a second delete request while one is in progress.
        if (_state.value.deletingAccount) return

        viewModelScope.launch {
            _state.update {
                it.copy(
                    deletingAccount = true,
                    error = null
                )
            }

            repository
                .deleteAccount()
                .onSuccess {

                    // SUCCESS
                    _state.update {
                        it.copy(
                            deletingAccount = false,
                            profile = null,
                            error = null
                        )
                    }

                    // Signal that the account was deleted
                    _accountDeleted.value = true

                    // The deleted flag is raised before the token and saved login are cleared.
                    TokenManager.clearToken()

                    // Clear saved user session
                    userPreferences.clearLogin()
                    // Resets the whole UI state, so the only lasting trace of the deletion is
                    // accountDeleted.
                    clearProfile()
                }
                .onFailure { throwable ->

                    _state.update {
                        it.copy(
                            deletingAccount = false,
                            error = throwable.message
                                ?: "Unable to delete account."
                        )
                    }
                }
        }
    }
}
