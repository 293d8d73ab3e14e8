/*
 * Holds, as one immutable value, a category-filtered, paged demand list plus the draft fields and
 * status of a new-demand form.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.Demand
import illuminate.community.app.model.DemandCategory

/**
 * Paging starts at page 1 of 1, and both category ids start null.
 */
data class DemandScreenState(
    val isLoadingCategories: Boolean = false,
    val isLoadingDemands: Boolean = false,
    val categories: List<DemandCategory> = emptyList(),
    val selectedCategoryId: Int? = null,
    val demands: List<Demand> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val error: String? = null,
    val showError: Boolean = false,
    val saveCategoryId: Int? = null,
    val saveTitle: String = "",
    val saveDescription: String = "",
    val isSavingDemand: Boolean = false,
    val saveError: String? = null,
    val demandPosted: Boolean = false,
)
