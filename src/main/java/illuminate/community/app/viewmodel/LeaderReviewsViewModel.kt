/*
 * Loads one leader's reviews through the repository and exposes the result as a read-only state
 * flow. Each loadReviews call replaces the whole state, first with a loading marker and then with
 * either the reviews and leader name or an error message.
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

class LeaderReviewsViewModel : ViewModel() {
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    private val _state = MutableStateFlow(LeaderReviewsState())
    val state: StateFlow<LeaderReviewsState> = _state.asStateFlow()

    fun loadReviews(leaderId: Int) {
        // Building a fresh state instead of copying the old one drops any reviews, name or error
        // left over from an earlier leader.
        _state.value = LeaderReviewsState(isLoading = true)

        viewModelScope.launch {
            repository.getLeaderReviews(leaderId)
                .onSuccess { response ->
                    val reviewData = response.data
                    // A response with no data gives an empty review list and an empty leader name
                    // rather than an error.
                    _state.value = LeaderReviewsState(
                        isLoading = false,
                        reviews = reviewData?.reviews.orEmpty(),
                        leaderName = reviewData?.leader?.name.orEmpty()
                    )
                }
                .onFailure { error ->
                    _state.value = LeaderReviewsState(
                        isLoading = false,
                        error = error.message ?: "Unable to load reviews."
                    )
                }
        }
    }
}
