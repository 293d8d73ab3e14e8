/*
 * Search screen state: the query text, the matching leaders, a loading flag and an optional error.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiLeader

data class LeaderSearchState(
    val query: String = "",
    val results: List<ApiLeader> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
