package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiIssueCategory
import illuminate.community.app.model.Issue

/**
 * Each request has its own loading flag and error field, so one failed or pending operation never
 * hides another's result. Paging starts at page 1.
 */
data class IssueUiState(
    val isLoadingCategories: Boolean = false,
    val categories: List<ApiIssueCategory> = emptyList(),

    val issues: List<Issue> = emptyList(),
    val selectedIssue: Issue? = null,
    val nearbyIssues: List<Issue> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingIssue: Boolean = false,
    val isLoadingNearby: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccessful: Boolean = false,
    val savedIssue: Issue? = null,
    val error: String? = null,
    val issueError: String? = null,
    val nearbyError: String? = null,
    val saveError: String? = null,
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val totalIssues: Int = 0
)
