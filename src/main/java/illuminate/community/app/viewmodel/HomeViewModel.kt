/*
 * Exposes home screen state as a StateFlow that starts at Loading. loadHome resets the state to
 * Loading, fetches the homepage through the repository and maps the Result to Success or Error.
 */
package illuminate.community.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.repository.LeadersHubRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    fun loadHome() {
        viewModelScope.launch {
            _uiState.value = HomeUiState.Loading
            // loadHome has no in-progress guard, so each call starts its own fetch and the last
            // one to finish sets the state.
            _uiState.value = repository.getHome().fold(
                onSuccess = { HomeUiState.Success(it) },
                onFailure = { HomeUiState.Error(it.message ?: "Unable to load homepage.") }
            )
        }
    }
}
