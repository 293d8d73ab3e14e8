/*
 * Home screen state: loading, a loaded HomeResponse, or an error message.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.HomeResponse

sealed interface HomeUiState {
    data object Loading : HomeUiState
    data class Success(val home: HomeResponse) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
