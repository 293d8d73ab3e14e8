/*
 * An immutable snapshot of one category's leaders, its statistics, a loading flag and an error
 * text.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiCategoryLeader
import illuminate.community.app.model.ApiCategoryStatistics

data class LeaderCategoryState(
    val leaders: List<ApiCategoryLeader> = emptyList(),
    val statistics: ApiCategoryStatistics? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
