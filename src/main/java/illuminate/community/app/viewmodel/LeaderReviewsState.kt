/*
 * Immutable snapshot of a leader's reviews list, with the leader name, loading flag and error.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ProfileReview

data class LeaderReviewsState(
    val reviews: List<ProfileReview> = emptyList(),
    val leaderName: String = "",
    val isLoading: Boolean = false,
    val error: String? = null
)
