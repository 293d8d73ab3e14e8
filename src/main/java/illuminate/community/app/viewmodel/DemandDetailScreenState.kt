/*
 * Holds, as one immutable value, what a demand detail view shows: the demand, rating, comments,
 * similar demands, comment draft and status flags.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.Demand
import illuminate.community.app.model.DemandComment
import illuminate.community.app.model.DemandRating

/**
 * Defaults mean nothing loaded: null demand, empty lists, blank draft, all flags false.
 */
data class DemandDetailScreenState(
    val isLoading: Boolean = false,
    val isLoadingComments: Boolean = false,
    val demand: Demand? = null,
    val rating: DemandRating = DemandRating(),
    val comments: List<DemandComment> = emptyList(),
    val similarDemands: List<Demand> = emptyList(),
    val isSubmittingRating: Boolean = false,
    val isSubmittingComment: Boolean = false,
    val isDeleting: Boolean = false,
    val commentText: String = "",
    val errorMessage: String? = null,
    val message: String? = null
)
