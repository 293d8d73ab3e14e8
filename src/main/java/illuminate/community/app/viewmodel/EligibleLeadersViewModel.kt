/*
 * Loads eligible leaders and exposes the result as a StateFlow for the UI. loadEligibleLeaders
 * launches in viewModelScope and calls loadAllLeaders, then getEligibleLeaders. Only the second
 * result decides the final state: data on success, or an error message. retry goes through the
 * same method and the same loading guard.
 */
package illuminate.community.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.repository.LeadersHubRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EligibleLeadersViewModel : ViewModel() {

    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _uiState = MutableStateFlow(EligibleLeadersUiState())
    val uiState: StateFlow<EligibleLeadersUiState> = _uiState.asStateFlow()

    fun loadEligibleLeaders() {
        // While loading is true, further calls return at once. The flag is set inside the launched
        // coroutine below.
        if (_uiState.value.loading) return

        viewModelScope.launch {
            // copy keeps earlier data and allLeadersLoaded while clearing any previous error.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            Log.d("ELIGIBLE_LEADERS", "Calling GET /api/v1/eligible-leaders")
            val loadResult = repository.loadAllLeaders()
            // This runs after loadAllLeaders returns, whether that call succeeded or failed.
            val result = repository.getEligibleLeaders()

            loadResult.onSuccess { response ->

                if(response.success){
                    // Replaces the whole state, dropping earlier data, with loading still true.
                    // Every outcome of result below then assigns a new state again.
                    _uiState.value = EligibleLeadersUiState(loading = true, allLeadersLoaded = response.success )
                }
            }

            result.onSuccess { response ->
                Log.d("ELIGIBLE_LEADERS", "API SUCCESS")
                Log.d("ELIGIBLE_LEADERS", "success = ${response.success}")
                Log.d("ELIGIBLE_LEADERS", "data = ${response.data}")
                Log.d("ELIGIBLE_LEADERS", "MP = ${response.data?.leaders?.mp?.size}")
                Log.d("ELIGIBLE_LEADERS", "MLA = ${response.data?.leaders?.mla?.size}")
                Log.d("ELIGIBLE_LEADERS", "CM = ${response.data?.leaders?.chiefMinister?.size}")
                Log.d("ELIGIBLE_LEADERS", "Central Ministers = ${response.data?.leaders?.centralCabinetMinisters?.size}")
                Log.d("ELIGIBLE_LEADERS", "State Ministers = ${response.data?.leaders?.stateCabinetMinisters?.size}")
                Log.d("ELIGIBLE_LEADERS", "PM = ${response.data?.leaders?.primeMinister?.size}")

                if (response.success) {
                    Log.d("eligible leaders", "HTTP data: ${response.data}")
                    // A fresh state is built, so loading and allLeadersLoaded return to their false
                    // defaults.
                    _uiState.value = EligibleLeadersUiState(data = response.data)
                } else {
                    Log.d("eligible leaders", "HTTP data on failure: ${response.data}")
                    // When the server reports success = false, any data it returned is kept. The
                    // server message is used, or fallback text when that message is null.
                    _uiState.value = EligibleLeadersUiState(
                        data = response.data,
                        error = response.message ?: "Unable to load eligible leaders."
                    )
                }
            }.onFailure { throwable ->

                Log.e("ELIGIBLE_LEADERS", "API FAILED: ${throwable.message}", throwable)

                Log.d("eligible_leaders", "failed to respond}")

                // When the call fails, data is null, so every leader list in the state reads as
                // empty.
                _uiState.value = EligibleLeadersUiState(

                    error = throwable.message ?: "Unable to load eligible leaders."
                )
            }
        }
    }

    fun retry() {
        loadEligibleLeaders()
    }
}
