/*
 * Keeps one LeadersCategoryState per category label in a StateFlow map and fills the entries on
 * demand. loadCategory first marks the entry as loading. Then, in viewModelScope, it either asks
 * the repository for the home data and takes its topLeaders (for "Overall") or maps the label to
 * an API type and asks for that leader list. Each success, failure or thrown exception replaces
 * the whole entry for that label with a new state that holds either the list or an error message.
 * The entries for other labels are copied over unchanged. Entries that already hold leaders are
 * not fetched again by this class.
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

/**
 * LEADERS VIEWMODEL
 * repository: leaders repository for category APIs
 *
 * Purpose:
 * Stores leaders state per category (loading, error, data) for different leader types
 *
 * Methods:
 * - `loadCategory(category: String)`: Loads LeadersResponse for category (or HomeResponse for "Overall")
 *   • Skips if data already exists for category
 *   • Sets loading state
 *   • Calls getHome() for "Overall", getLeaders() for others
 *   • Updates _categoryStates with topLeaders/leaders data or an error message
 *
 * `_categoryStates`: MutableStateFlow<Map<String, LeadersCategoryState>>
 *   • Stores per-category LeadersCategoryState
 *   • Contains leaders list, loading flag, error message
 *
 */
class LeadersViewModel : ViewModel() {

    /**
     * The repository is built here from the shared Retrofit service rather than passed in, so each
     * instance of this view model has its own.
     */
    private val repository = LeadersHubRepository(RetrofitClient.apiService)

    /**
     * Keys are the category labels passed to loadCategory, such as "Overall" or "Mayors", not the
     * API type strings.
     */
    private val _categoryStates =
        MutableStateFlow<Map<String, LeadersCategoryState>>(emptyMap())
    /**
     * Read-only view for the UI; only this class writes the map.
     */
    val categoryStates: StateFlow<Map<String, LeadersCategoryState>> = _categoryStates.asStateFlow()

    fun loadCategory(category: String) {
        val existing = _categoryStates.value[category]
        // The guard tests only for a non-empty list, so a missing entry, a null list, an empty
        // list from an earlier success, or an error entry all lead to a new request.
        if (existing?.leaders?.isNotEmpty() == true) return

        // Adding a pair builds a new map, and assigning it gives the StateFlow a new value to
        // emit; any earlier list or error for this label is dropped until the request finishes.
        _categoryStates.value = _categoryStates.value + (category to LeadersCategoryState(isLoading = true))

        viewModelScope.launch {
            // The catch covers exceptions thrown outside the fold callbacks and writes the same
            // kind of error entry as the failure branches.
            try {
                // "Overall" shows the top leaders from the home API
                if (category == "Overall") {

                    repository.getHome().fold(
                        onSuccess = {

                            val homeData =
                                it.data?.topLeaders
                                    ?: emptyList()

                            println("HOME API")
                            println("CATEGORY = $category")
                            println("COUNT = ${homeData.size}")
                            println("DATA = $homeData")

                            _categoryStates.value =
                                _categoryStates.value + (
                                        category to
                                                LeadersCategoryState(
                                                    leaders = homeData,
                                                    isLoading = false,
                                                )
                                        )
                        },

                        onFailure = {

                            println("HOME API ERROR")
                            println("CATEGORY = $category")
                            println("ERROR = ${it.message}")

                            _categoryStates.value =
                                _categoryStates.value + (
                                        category to
                                                LeadersCategoryState(
                                                    isLoading = false,
                                                    error = it.message ?: "Unable to load leaders."
                                                )
                                        )
                        }
                    )

                    // Ends the coroutine after the home request so the "Overall" label never
                    // reaches the type table below.
                    return@launch
                }

                // Translates display labels to the API's type values, e.g. "District Magistrates"
                // becomes "DM" and "Mayors" becomes "mayors", while "MLA", "MP" and "PM" pass
                // through unchanged.
                val apiType = when (category) {
                    "MLA" -> "MLA"
                    "MP" -> "MP"
                    "District Magistrates" -> "DM"
                    "Mayors" -> "mayors"
                    "Chief Ministers" -> "CM"
                    "Ministers" -> "ministers"
                    "Governors" -> "governors"
                    "PM" -> "PM"
                    else -> return@launch
                }

                // Only one request with perPage 100 is made; no later pages are requested here.
                repository.getLeaders(
                    type = apiType,
                    perPage = 100
                ).fold(

                    onSuccess = {

                        val categoryData =
                            it.data?.leaders
                                ?: emptyList()

                        println("LEADERS API")
                        println("CATEGORY = $category")
                        println("API TYPE = $apiType")
                        println("COUNT = ${categoryData.size}")
                        println("DATA = $categoryData")

                        _categoryStates.value =
                            _categoryStates.value + (
                                    category to
                                            LeadersCategoryState(
                                                leaders = categoryData,
                                                isLoading = false
                                            )
                                    )
                    },

                    onFailure = {

                        println("LEADERS API ERROR")
                        println("CATEGORY = $category")
                        println("API TYPE = $apiType")
                        println("ERROR = ${it.message}")

                        _categoryStates.value =
                            _categoryStates.value + (
                                    category to
                                            LeadersCategoryState(
                                                isLoading = false,
                                                error = it.message ?: "Unable to load leaders."
                                            )
                                    )
                    }
                )

            } catch (exception: Exception) {

                println("LEADERS EXCEPTION")
                println("CATEGORY = $category")
                println("ERROR = ${exception.message}")

                // A null exception message falls back to the same text that both failure branches
                // use.
                _categoryStates.value =
                    _categoryStates.value + (
                            category to
                                    LeadersCategoryState(
                                        isLoading = false,
                                        error = exception.message ?: "Unable to load leaders."
                                    )
                            )
            }
        }
    }
}
