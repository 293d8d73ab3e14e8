/*
 * Keeps one screen state for a leader's list of appeals and for a form that creates a new one, and
 * the UI collects it through `state`. `load` records the leader, clears the category filter and
 * starts two coroutines at the same time: one for categories and one for the first page of
 * appeals. `selectCategory`, `loadMore` and `refresh` all go back through `loadDemands`, either
 * starting over at page one or adding the next page. Each kind of request keeps its own job, and a
 * new request cancels the one before it, so only the newest request updates the state. The form
 * setters trim input to length limits, and `saveDemand` checks the form before it sends a create
 * request through the repository.
 */
package illuminate.community.app.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import illuminate.community.app.model.CreateDemandRequest
import illuminate.community.app.repository.DemandRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * `refresh` and `loadMore` do nothing, and the private loaders return at once, until `load` has
 * stored a leader id.
 */
class DemandViewModel(
    private val repository: DemandRepository
) : ViewModel() {

    /**
     * Every update replaces the whole value with a `copy` of the current one. Any field a call
     * does not name keeps its value, for example the page numbers during a category load.
     */
    private val _state = MutableStateFlow(DemandScreenState())
    val state: StateFlow<DemandScreenState> = _state.asStateFlow()

    /**
     * Stays null until the first `load`. The two loaders and `refresh` check it and return early
     * while it is null. `saveDemand` does not use it, because it is given its own leader id.
     */
    private var leaderId: Int? = null
    /**
     * Each loader cancels the job it stored before starting a new one. This stops an older, slower
     * response from overwriting the results of a newer request of the same kind.
     */
    private var categoryJob: Job? = null
    private var demandJob: Job? = null
    private var saveDemandJob: Job? = null

    fun load(
        leaderId: Int,
        forceRefresh: Boolean = false
    ) {
        // A repeat call for the same leader returns early once categories are present. For
        // example, `load(7)` followed by another `load(7)` sends no request. If categories came
        // back empty, or `forceRefresh` is true, the call loads everything again.
        if (
            !forceRefresh &&
            this.leaderId == leaderId &&
            state.value.categories.isNotEmpty()
        ) {
            return
        }

        this.leaderId = leaderId
        // The list reloads unfiltered, so the selection goes back to none with it.
        _state.value = _state.value.copy(selectedCategoryId = null)

        // Both requests run at the same time and share the single `error` field. Either one may
        // finish first.
        loadCategories()
        loadDemands(
            categoryId = null,
            reset = true
        )
    }

    private fun loadCategories() {
        val safeLeaderId = leaderId ?: return

        categoryJob?.cancel()
        categoryJob = viewModelScope.launch {
            // Clearing `error` at this point also clears an error left by an earlier appeal load.
            _state.value = _state.value.copy(
                isLoadingCategories = true,
                error = null,
            )

            Log.d(
                TAG,
                "Loading categories for leader=$safeLeaderId",
            )

            repository.getCategories(
                leaderId = safeLeaderId,
            ).onSuccess { categoryData ->
                // The top-rated category, if any, comes first.
                val categories = buildList {
                    categoryData.topRated?.let(::add)
                    addAll(categoryData.categories)
                }

                _state.value = _state.value.copy(
                    isLoadingCategories = false,
                    categories = categories,
                )

                Log.d(
                    TAG,
                    "Categories loaded count=${categories.size}",
                )
            }.onFailure { throwable ->
                Log.e(
                    TAG,
                    "Category loading failed",
                    throwable,
                )

                val errorMessage = getCategoryErrorMessage(
                    errorMessage = throwable.message,
                )

                // When loading fails, the category list from before stays in place. Only the
                // loading flag and the error change.
                _state.value = _state.value.copy(
                    isLoadingCategories = false,
                    error = errorMessage,
                    showError = true,
                )

                Log.d(
                    TAG,
                    "Category UI error: $errorMessage",
                )
            }
        }
    }

    fun selectCategory(
        categoryId: Int?
    ) {
        // Picking the category that is already selected does nothing, so no reload happens. Null
        // means no filter, and picking null twice is also ignored.
        if (state.value.selectedCategoryId == categoryId) return

        _state.value = _state.value.copy(
            selectedCategoryId = categoryId,
        )

        loadDemands(
            categoryId = categoryId,
            reset = true,
        )
    }

    private fun loadDemands(
        categoryId: Int?,
        reset: Boolean
    ) {
        val safeLeaderId = leaderId ?: return

        demandJob?.cancel()
        demandJob = viewModelScope.launch {
            // Works out which page to request. A reset always asks for page 1. Otherwise it asks
            // for the stored page plus one, so after page 2 has loaded the request is for page 3.
            val nextPage = if (reset) {
                INITIAL_PAGE
            } else {
                state.value.currentPage + NEXT_PAGE_OFFSET
            }

            // A reset empties the list and sets the page back to 1 before the request runs. When
            // adding a page, the list and page number stay as they are until a response arrives.
            _state.value = _state.value.copy(
                isLoadingDemands = true,
                demands = if (reset) {
                    emptyList()
                } else {
                    state.value.demands
                },
                currentPage = if (reset) {
                    INITIAL_PAGE
                } else {
                    state.value.currentPage
                },
                error = null,
            )

            Log.d(
                TAG,
                "Loading appeals leader=$safeLeaderId " +
                    "category=$categoryId page=$nextPage",
            )

            repository.getDemands(
                leaderId = safeLeaderId,
                categoryId = categoryId,
                page = nextPage,
            ).onSuccess { demandData ->
                val combinedDemands = if (reset) {
                    demandData.demands
                } else {
                    state.value.demands + demandData.demands
                }

                // If the response has no pagination, both page numbers become the page that was
                // requested. For example, page 3 gives currentPage 3 and lastPage 3, and then
                // `loadMore` stops asking for more.
                _state.value = _state.value.copy(
                    isLoadingDemands = false,
                    demands = combinedDemands,
                    currentPage = demandData.pagination?.currentPage
                        ?: nextPage,
                    lastPage = demandData.pagination?.lastPage
                        ?: nextPage,
                    // This load cleared error when it started, so one set now came from the
                    // parallel category load and stays shown.
                    showError = state.value.error != null,
                )

                Log.d(
                    TAG,
                    "Appeals loaded count=${demandData.demands.size}",
                )
            }.onFailure { throwable ->
                Log.e(
                    TAG,
                    "Appeal loading failed",
                    throwable,
                )

                val errorMessage = getDemandLoadingErrorMessage(
                    errorMessage = throwable.message,
                )

                // Neither the list nor the page numbers change here. If adding a page fails,
                // currentPage still points at the last page that loaded, so the next `loadMore`
                // asks for the same page again.
                _state.value = _state.value.copy(
                    isLoadingDemands = false,
                    error = errorMessage,
                    showError = true,
                )

                Log.d(
                    TAG,
                    "Appeal loading UI error: $errorMessage",
                )
            }
        }
    }

    fun loadMore() {
        val currentState = state.value

        // Ignores the call while an appeal load is running or once the last page has been reached,
        // so scrolling quickly cannot ask for the same page twice.
        if (
            currentState.isLoadingDemands ||
            currentState.currentPage >= currentState.lastPage
        ) {
            return
        }

        loadDemands(
            categoryId = currentState.selectedCategoryId,
            reset = false,
        )
    }

    /**
     * Unlike `load`, this keeps the chosen category and reloads the first page with that filter.
     */
    fun refresh() {
        val safeLeaderId = leaderId ?: return

        Log.d(
            TAG,
            "Refreshing appeal screen",
        )

        this.leaderId = safeLeaderId

        loadCategories()
        loadDemands(
            categoryId = state.value.selectedCategoryId,
            reset = true,
        )
    }

    /**
     * Input longer than 150 characters is cut off. Any edit also clears `saveError`, so an old
     * validation message goes away while the user types.
     */
    fun updateSaveTitle(value: String) {
        _state.value = _state.value.copy(
            saveTitle = value.take(MAX_TITLE_LENGTH),
            saveError = null,
        )
    }

    fun updateSaveDescription(value: String) {
        _state.value = _state.value.copy(
            saveDescription = value.take(MAX_DESCRIPTION_LENGTH),
            saveError = null,
        )
    }

    fun selectSaveCategory(categoryId: Int?) {
        _state.value = _state.value.copy(
            saveCategoryId = categoryId,
            saveError = null,
        )

        Log.d(
            TAG,
            "Save appeal category selected=$categoryId",
        )
    }

    /**
     * Runs five checks in a fixed order: category, title present, title length, description
     * present, description length. The first check that fails sets `saveError` and returns before
     * any coroutine starts.
     */
    fun saveDemand(
        leaderId: Int,
        onSuccess: () -> Unit,
    ) {
        // Stops a second submit while a save is still running. The flag is set inside the launched
        // coroutine, not here.
        if (state.value.isSavingDemand) {
            Log.d(
                TAG,
                "Save appeal ignored because request is already running",
            )

            return
        }

        val selectedCategoryId = state.value.saveCategoryId
        // Lengths are measured after trimming. For example, a title of "  abcd  " becomes "abcd",
        // which has 4 characters, so it fails the 5-character minimum.
        val title = state.value.saveTitle.trim()
        val description = state.value.saveDescription.trim()

        if (selectedCategoryId == null) {
            _state.value = _state.value.copy(
                saveError = "Please select a category.",
            )

            return
        }

        if (title.isBlank()) {
            _state.value = _state.value.copy(
                saveError = "Please enter a title.",
            )

            return
        }

        if (title.length < MIN_TITLE_LENGTH) {
            _state.value = _state.value.copy(
                saveError = "Title must contain at least 5 characters.",
            )

            return
        }

        if (description.isBlank()) {
            _state.value = _state.value.copy(
                saveError = "Please enter a description.",
            )

            return
        }

        if (description.length < MIN_DESCRIPTION_LENGTH) {
            _state.value = _state.value.copy(
                saveError = "Description must contain at least 10 characters.",
            )

            return
        }

        saveDemandJob?.cancel()
        saveDemandJob = viewModelScope.launch {
            _state.value = _state.value.copy(
                isSavingDemand = true,
                saveError = null,
                demandPosted = false,
            )

            Log.d(
                TAG,
                "Saving appeal leader=$leaderId " +
                    "category=$selectedCategoryId",
            )

            // The catch handles exceptions thrown rather than returned as a failed Result,
            // including any thrown from onSuccess. A cancelled save (see clearSaveDemandState)
            // stops without writing an error.
            try {
                val request = CreateDemandRequest(
                    issueCategoryId = selectedCategoryId,
                    title = title,
                    description = description,
                    leaderId = leaderId,
                )

                Log.d(
                    TAG,
                    "Appeal request prepared " +
                        "titleLength=${title.length} " +
                        "descriptionLength=${description.length}",
                )

                repository.createDemand(request)
                    .onSuccess { demand ->
                        Log.d(
                            TAG,
                            "Appeal saved successfully id=${demand.id}",
                        )

                        // A successful save empties the form and sets `demandPosted` before
                        // `onSuccess` is called, so the callback sees the form already cleared.
                        _state.value = _state.value.copy(
                            isSavingDemand = false,
                            saveError = null,
                            saveCategoryId = null,
                            saveTitle = "",
                            saveDescription = "",
                            demandPosted = true,
                        )

                        onSuccess()
                    }
                    .onFailure { throwable ->
                        Log.e(
                            TAG,
                            "Appeal save failed",
                            throwable,
                        )

                        val safeError = getSaveDemandErrorMessage(
                            errorMessage = throwable.message,
                        )

                        Log.d(
                            TAG,
                            "Appeal save UI error: $safeError",
                        )

                        _state.value = _state.value.copy(
                            isSavingDemand = false,
                            saveError = safeError,
                            demandPosted = false,
                        )
                    }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Exception) {
                Log.e(
                    TAG,
                    "Unexpected error while saving appeal",
                    throwable,
                )

                // If an exception escapes, including one from `onSuccess`, `demandPosted` is set
                // to false even though the appeal may already have been created.
                _state.value = _state.value.copy(
                    isSavingDemand = false,
                    saveError = "Something went wrong while posting your appeal. " +
                        "Please try again.",
                    demandPosted = false,
                )
            }
        }
    }

    /**
     * Trims the message and treats a blank one as null. It compares the message, ignoring case,
     * with four known texts and returns friendlier wording for each. Any other message that is not
     * blank is passed through unchanged. A null message gets a general fallback. For example, "
     * unable to save appeal. " becomes "Couldn't post your appeal. Please try again."
     */
    private fun getSaveDemandErrorMessage(
        errorMessage: String?
    ): String {
        val sanitizedMessage = errorMessage
            ?.trim()
            ?.takeIf { message ->
                message.isNotBlank()
            }

        return when {
            sanitizedMessage.equals(
                "Unable to create appeal.",
                ignoreCase = true,
            ) -> {
                "Couldn't post your appeal. Please try again."
            }

            sanitizedMessage.equals(
                "Unable to save appeal.",
                ignoreCase = true,
            ) -> {
                "Couldn't post your appeal. Please try again."
            }

            sanitizedMessage.equals(
                "Empty create appeal response.",
                ignoreCase = true,
            ) -> {
                "Something went wrong while posting your appeal. Please try again."
            }

            sanitizedMessage.equals(
                "Created appeal is empty.",
                ignoreCase = true,
            ) -> {
                "Your appeal could not be confirmed. Please try again."
            }

            // `sanitizedMessage` is never blank by now, so this branch just passes through any
            // non-null message that did not match above.
            !sanitizedMessage.isNullOrBlank() -> {
                sanitizedMessage
            }

            else -> {
                "Couldn't post your appeal. Please try again."
            }
        }
    }

    /**
     * Works the same way as the save mapping, but knows only one message. An unknown non-blank
     * message is shown to the user as it is.
     */
    private fun getCategoryErrorMessage(
        errorMessage: String?
    ): String {
        val sanitizedMessage = errorMessage
            ?.trim()
            ?.takeIf { message ->
                message.isNotBlank()
            }

        return when {
            sanitizedMessage.equals(
                "Unable to load appeal categories.",
                ignoreCase = true,
            ) -> {
                "Couldn't load appeal categories. Please try again."
            }

            !sanitizedMessage.isNullOrBlank() -> {
                sanitizedMessage
            }

            else -> {
                "Couldn't load appeal categories. Please try again."
            }
        }
    }

    /**
     * Works the same way for appeal loading: it swaps one known message and passes any other
     * non-blank message through.
     */
    private fun getDemandLoadingErrorMessage(
        errorMessage: String?
    ): String {
        val sanitizedMessage = errorMessage
            ?.trim()
            ?.takeIf { message ->
                message.isNotBlank()
            }

        return when {
            sanitizedMessage.equals(
                "Unable to load appeals.",
                ignoreCase = true,
            ) -> {
                "Couldn't load appeals. Please try again."
            }

            !sanitizedMessage.isNullOrBlank() -> {
                sanitizedMessage
            }

            else -> {
                "Couldn't load appeals. Please try again."
            }
        }
    }

    /**
     * Cancelling first means a save that is still running stops at its next cancellable
     * suspension. Its later state writes then never happen, so an old response cannot fill the
     * form again or set `demandPosted`.
     */
    fun clearSaveDemandState() {
        saveDemandJob?.cancel()

        _state.value = _state.value.copy(
            isSavingDemand = false,
            saveError = null,
            saveCategoryId = null,
            saveTitle = "",
            saveDescription = "",
            demandPosted = false,
        )

        Log.d(
            TAG,
            "Save appeal state cleared",
        )
    }

    /**
     * Only `error` is cleared. `showError`, the lists and all loading flags stay the same.
     */
    fun clearError() {
        _state.value = _state.value.copy(
            error = null,
        )
    }

    /**
     * Builds the ViewModel with the repository it is given. `create` accepts `DemandViewModel` or
     * any type it can be assigned to, and throws `IllegalArgumentException` for any other class.
     */
    class Factory(
        private val repository: DemandRepository
    ) : ViewModelProvider.Factory {

        /**
         * The unchecked cast cannot fail, because the assignability check just before it allows
         * only classes that `DemandViewModel` can be assigned to.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(DemandViewModel::class.java)) {
                return DemandViewModel(repository) as T
            }

            throw IllegalArgumentException(
                "Unknown ViewModel: ${modelClass.name}"
            )
        }
    }

    private companion object {
        private const val TAG = "DemandViewModel"

        /**
         * These maximums limit input while it is typed, and the minimums are checked only in
         * `saveDemand`, on trimmed text. The validation messages contain the numbers 5 and 10
         * written out, so they must change whenever the minimums do.
         */
        private const val MAX_TITLE_LENGTH = 150
        private const val MAX_DESCRIPTION_LENGTH = 1000

        private const val MIN_TITLE_LENGTH = 5
        private const val MIN_DESCRIPTION_LENGTH = 10

        /**
         * Pages are counted from 1. Each call to `loadMore` moves forward by exactly one page.
         */
        private const val INITIAL_PAGE = 1
        private const val NEXT_PAGE_OFFSET = 1
    }
}
