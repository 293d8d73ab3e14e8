/*
 * Holds an immutable snapshot of issue screen state: issue categories, a paged issue list with
 * counts, one selected issue, nearby issues and a save outcome. Each of these has its own loading
 * flag and error message.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiIssueCategory
import illuminate.community.app.model.Issue

/**
 * Every field is a val, so any change means building a new instance, for example with copy.
 */
data class IssueUiState(
    val isLoadingIssueCategories: Boolean = false,
    val issueCategories: List<ApiIssueCategory> = emptyList(),

    val issues: List<Issue> = emptyList(),
    val selectedIssue: Issue? = null,
    val nearbyIssues: List<Issue> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingIssue: Boolean = false,
    val isLoadingNearbyIssues: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccessful: Boolean = false,
    val savedIssue: Issue? = null,
    val errorMessage: String? = null,
    val issueLookupErrorMessage: String? = null,
    val nearbyErrorMessage: String? = null,
    val saveErrorMessage: String? = null,
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val totalIssues: Int = 0
)
