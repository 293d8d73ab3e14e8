/*
 * State of a leaders list: the leaders, a loading flag and an optional error.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiLeader

data class LeadersCategoryState(
    val leaders: List<ApiLeader> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
