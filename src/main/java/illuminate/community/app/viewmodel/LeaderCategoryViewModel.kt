/*
 * Loads one category's leaders and statistics through a repository and exposes the outcome as a
 * read-only StateFlow of LeaderCategoryState. Each loadCategory call cancels the previous request
 * and publishes a loading state. It then replaces that state with either the results or an error,
 * never merging with earlier values.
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

class LeaderCategoryViewModel : ViewModel() {

    private val repository = LeadersHubRepository(
        RetrofitClient.apiService
    )

    private val _state =
        MutableStateFlow(LeaderCategoryState())

    val state: StateFlow<LeaderCategoryState> =
        _state.asStateFlow()

    /**
     * Holds the running request so the next loadCategory call can cancel it. It is null before the
     * first call.
     */
    private var loadJob: Job? = null

    fun loadCategory(
        categoryId: Int,
        leaderType: String
    ) {

        // A load still running for an earlier category is cancelled, so its late answer cannot
        // replace this one. A fresh state drops the previous category's leaders and error, so old
        // data never shows while the new request loads.
        loadJob?.cancel()
        _state.value =
            LeaderCategoryState(
                isLoading = true
            )

        // Because the request runs in viewModelScope, it is also cancelled when the view model is
        // cleared.
        loadJob = viewModelScope.launch {

            // Exactly one of the onSuccess and onFailure branches runs. Missing data gives an
            // empty leader list and null statistics rather than an error.
            repository
                .getCategoryLeaders(
                    category = categoryId,
                    type = leaderType
                )
                .onSuccess { response ->

                    _state.value =
                        LeaderCategoryState(
                            leaders = response.data?.leaders
                                ?: emptyList(),
                            statistics = response.data
                                ?.statistics,
                            isLoading = false,
                            error = null
                        )

                    println(
                        "CATEGORY LEADERS API"
                    )

                    println(
                        "CATEGORY ID = " +
                                "$categoryId"
                    )

                    println(
                        "TYPE = " +
                                "$leaderType"
                    )

                    // COUNT prints 0 when data or leaders is null.
                    println(
                        "COUNT = " +
                                "${response.data?.leaders?.size ?: 0}"
                    )
                }
                .onFailure { throwable ->

                    _state.value =
                        LeaderCategoryState(
                            error =
                                throwable.message
                                    ?: "Unable to load leaders."
                        )

                    // The failure state takes its empty leaders and false isLoading from the
                    // defaults. A null exception message is replaced by the fixed fallback text.
                    println(
                        "CATEGORY LEADERS API ERROR = " +
                                throwable.message
                    )
                }
        }
    }
}
