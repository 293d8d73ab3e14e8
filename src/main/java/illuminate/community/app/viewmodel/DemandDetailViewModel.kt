/*
 * Drives the appeal detail screen: it loads one demand with its rating, comments and similar
 * demands through the repository, and publishes everything in a single StateFlow snapshot. Each
 * change copies the current snapshot, so fields not named keep their values. load must run first,
 * since every other action returns early while no id has been stored. Rating changes show at once
 * and are debounced, while comment and delete submissions are guarded by in-progress flags.
 */
package illuminate.community.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import illuminate.community.app.model.Demand
import illuminate.community.app.model.DemandComment
import illuminate.community.app.model.DemandRating
import illuminate.community.app.repository.DemandRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// ============================================================
// Demand Detail ViewModel with Optimistic UI & Debounce
// ============================================================

class DemandDetailViewModel(
    private val repository: DemandRepository
) : ViewModel() {

    /**
     * The only mutable screen state; every method writes a copied snapshot here rather than
     * changing fields in place.
     */
    private val _state = MutableStateFlow(DemandDetailScreenState())
    val state: StateFlow<DemandDetailScreenState> = _state

    /**
     * Holds the pending debounced rating submission; the next submitRating call cancels it,
     * whether it is still waiting or already calling the repository.
     */
    private var ratingJob: Job? = null
    /**
     * Holds only the main detail request; comment and similar-demand loads are launched separately
     * and are not kept here.
     */
    private var loadJob: Job? = null
    /** The user's rating as last loaded or saved, restored when a rating submission fails. */
    private var savedUserRating: Double? = null
    /**
     * Set by load and read by every other action; while it is null those actions do nothing.
     */
    private var demandId: Int? = null

    companion object {
        private const val TAG = "DemandDetailVM"
        private const val MAX_COMMENT_LENGTH = 200
    }

    fun load(demandId: Int, forceRefresh: Boolean = false) {
        // Loading the same id again is skipped once a demand is shown: load(7) twice makes one
        // request, but load(7, true) reloads. If the earlier load failed, demand is still null, so
        // the call retries.
        if (!forceRefresh && this.demandId == demandId && state.value.demand != null) return

        this.demandId = demandId
        // A load for an earlier id is cancelled, so its late answer cannot replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Clears the previous appeal's data, rating, draft and messages, so nothing from an
            // older id shows while this one loads.
            _state.value = state.value.copy(
                isLoading = true,
                isLoadingComments = true,
                demand = null,
                rating = DemandRating(),
                comments = emptyList(),
                similarDemands = emptyList(),
                commentText = "",
                errorMessage = null,
                message = null
            )

            Log.d(TAG, "Loading appeal detail id=$demandId")
            // Comments and similar demands are requested only after the detail succeeds. A missing
            // rating in the response falls back to a default DemandRating.
            repository.getDemand(demandId)
                .onSuccess { response ->
                    _state.value = state.value.copy(
                        isLoading = false,
                        demand = response.demand,
                        rating = response.rating ?: DemandRating(),
                        errorMessage = null
                    )
                    Log.d(TAG, "Appeal detail loaded")
                    loadComments()
                    response.demand?.let { loadSimilarDemands(it) }
                }
                .onFailure {
                    Log.e(TAG, "Appeal detail failed", it)
                    _state.value = state.value.copy(
                        isLoading = false,
                        errorMessage = userFriendlyError("load_demand")
                    )
                }
        }
    }

    /**
     * Replaces the whole list on success; on failure the existing comments stay and only the error
     * text is set.
     */
    fun loadComments() {
        val id = demandId ?: return
        viewModelScope.launch {
            _state.value = state.value.copy(isLoadingComments = true)
            repository.getComments(id)
                .onSuccess { response ->
                    _state.value = state.value.copy(
                        isLoadingComments = false,
                        comments = response.comments
                    )
                    Log.d(TAG, "Comments loaded count=${response.comments.size}")
                }
                .onFailure {
                    Log.e(TAG, "Comments loading failed", it)
                    _state.value = state.value.copy(
                        isLoadingComments = false,
                        errorMessage = userFriendlyError("load_comments")
                    )
                }
        }
    }

    private fun loadSimilarDemands(currentDemand: Demand) {
        // Both the leader and the category are needed to find similar appeals; if either is null
        // the list stays empty.
        val leaderId = currentDemand.leaderId ?: return
        val issueCategoryId = currentDemand.issueCategoryId ?: return

        viewModelScope.launch {
            repository.getDemands(
                leaderId = leaderId,
                categoryId = issueCategoryId,
                page = 1,
                perPage = 10
            ).onSuccess { response ->
                val filtered = response.demands
                    .filter { it.id != currentDemand.id }
                    .take(6)
                _state.value = state.value.copy(similarDemands = filtered)
                Log.d(TAG, "Similar appeals loaded count=${filtered.size}")
            }.onFailure {
                // A failure here is only logged and shows no error to the user.
                Log.e(TAG, "Similar appeals loading failed", it)
            }
        }
    }

    // Debounce rating - optimistic update
    fun submitRating(rating: Double) {
        val id = demandId ?: return

        // Ignore ratings outside the valid range (0.5 to 5.0)
        if (rating < 0.5 || rating > 5.0) return

        // Round to the nearest half step, then update the UI optimistically
        val optimisticRating = kotlin.math.round(rating * 2) / 2.0
        // Doubling and rounding snaps the value to half steps: 3.3 gives 6.6, which rounds to 7
        // and becomes 3.5. round sends ties to the even number, so 3.25 gives 6.5, which rounds to
        // 6 and becomes 3.0.
        ratingJob?.cancel()
        // The chosen value shows at once; on success the server's rating, average and count
        // replace it, and on failure the last saved rating comes back.
        if (!state.value.isSubmittingRating) savedUserRating = state.value.rating.userRating
        _state.value = state.value.copy(
            isSubmittingRating = true,
            rating = state.value.rating.copy(userRating = optimisticRating),
            errorMessage = null
        )

        ratingJob = viewModelScope.launch {
            // A new tap within 180 ms cancels this job during the delay, so only the last value in
            // a burst reaches the repository.
            delay(180)  // Debounce
            Log.d(TAG, "Submitting rating=$optimisticRating appeal=$id")
            repository.submitRating(id, optimisticRating)
                .onSuccess { response ->
                    _state.value = state.value.copy(
                        rating = state.value.rating.copy(
                            userRating = response.rating,
                            averageRating = response.averageRating,
                            ratingCount = response.ratingCount
                        ),
                        isSubmittingRating = false
                    )
                    Log.d(TAG, "Rating saved successfully")
                }
                .onFailure {
                    Log.e(TAG, "Rating failed", it)
                    _state.value = state.value.copy(
                        rating = state.value.rating.copy(userRating = savedUserRating),
                        isSubmittingRating = false,
                        errorMessage = userFriendlyError("save_rating")
                    )
                }
        }
    }

    fun updateCommentText(value: String) {
        // Input longer than 200 characters is cut to its first 200, so the draft never exceeds the
        // limit checked in submitComment.
        _state.value = state.value.copy(
            commentText = value.take(MAX_COMMENT_LENGTH)
        )
    }

    fun submitComment() {
        val id = demandId ?: return
        val text = state.value.commentText.trim()

        // The draft is checked after trimming; one that is blank or only spaces is dropped
        // silently and shows no error.
        if (text.isBlank() || text.length > MAX_COMMENT_LENGTH) return
        // The flag is set inside the coroutine below and cleared on both success and failure;
        // while it is set, further taps are ignored.
        if (state.value.isSubmittingComment) return

        viewModelScope.launch {
            _state.value = state.value.copy(
                isSubmittingComment = true,
                errorMessage = null,
                message = null
            )

            Log.d(TAG, "Submitting comment appeal=$id")
            repository.submitComment(id, text)
                .onSuccess { response ->
                    val newComment = DemandComment(
                        id = response.id,
                        contentType = response.contentType,
                        contentId = response.contentId,
                        responderId = response.responderId,
                        comment = response.comment,
                        status = response.status,
                        createdAt = response.createdAt,
                        responder = response.responder
                    )
                    // The new comment is built from the response and placed first in the list, so
                    // no reload is needed. The draft is cleared and a confirmation message is set
                    // for the UI.
                    _state.value = state.value.copy(
                        comments = listOf(newComment) + state.value.comments,
                        isSubmittingComment = false,
                        commentText = "",
                        message = "Comment added."
                    )
                    Log.d(TAG, "Comment submitted successfully")
                }
                .onFailure {
                    Log.e(TAG, "Comment submission failed", it)
                    _state.value = state.value.copy(
                        isSubmittingComment = false,
                        errorMessage = userFriendlyError("submit_comment")
                    )
                }
        }
    }

    fun deleteDemand(onDeleted: () -> Unit) {
        val id = demandId ?: return
        // Repeated delete taps are ignored while a delete is pending.
        if (state.value.isDeleting) return

        viewModelScope.launch {
            _state.value = state.value.copy(isDeleting = true, errorMessage = null)
            repository.deleteDemand(id)
                .onSuccess {
                    _state.value = state.value.copy(
                        isDeleting = false,
                        message = "Appeal deleted."
                    )
                    Log.d(TAG, "Appeal deleted id=$id")
                    // The callback runs only after a successful delete, once the state already
                    // carries the confirmation message.
                    onDeleted()
                }
                .onFailure {
                    Log.e(TAG, "Appeal deletion failed", it)
                    _state.value = state.value.copy(
                        isDeleting = false,
                        errorMessage = userFriendlyError("delete_demand")
                    )
                }
        }
    }

    /**
     * Called by the UI after it has shown the message, so the same message is not shown again.
     */
    fun clearMessage() {
        _state.value = state.value.copy(message = null)
    }

    /**
     * Clears the error after the UI has shown it; loads and submissions also clear it when they
     * start.
     */
    fun clearError() {
        _state.value = state.value.copy(errorMessage = null)
    }

    /**
     * Turns an action key into a message for the user; any key not listed gets the generic text.
     */
    private fun userFriendlyError(action: String): String = when (action) {
        "load_demand" -> "Unable to load this appeal. Please try again."
        "load_comments" -> "Unable to load comments. Please try again."
        "submit_comment" -> "Unable to submit your comment. Please try again."
        "save_rating" -> "Unable to save your rating. Please try again."
        "delete_demand" -> "Unable to delete this appeal. Please try again. May be appeal is already deleted.."
        else -> "Something went wrong. Please try again."
    }

    /**
     * Lets ViewModelProvider build this ViewModel with its repository. Requests for any other
     * class throw IllegalArgumentException.
     */
    class Factory(private val repository: DemandRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(DemandDetailViewModel::class.java)) {
                return DemandDetailViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
        }
    }
}
