/*
 * Holds the state for a per-leader voting screen: it fetches the question catalogue, restores the
 * user's earlier answers for one leader, and posts each answer to the server as soon as it
 * changes. Every public call writes into a single LeaderVoteUiState held in a MutableStateFlow,
 * replacing it through copy() so observers see each step. Questions and saved ratings are loaded
 * separately and merged in both directions: loadQuestions copies any answers already in state into
 * the new questions, and loadMyRatings copies saved answers into the categories already loaded.
 * Star, yes/no and comment saves update the local maps first and then go through saveQuestion,
 * which keeps one tracked job per question in saveJobs. Loading failures go to loadError and save
 * failures go to errorMessage, and each has its own clear method.
 */
package illuminate.community.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.model.RatingRequest
import illuminate.community.app.repository.LeadersHubRepository
import illuminate.community.app.ui.VoteCategory
import illuminate.community.app.ui.VoteQuestion
import illuminate.community.app.ui.VoteQuestionType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Has a no-argument constructor, so it builds its own repository over the shared RetrofitClient
 * service instead of receiving one.
 */
class LeaderVoteViewModel : ViewModel() {

    private val repository = LeadersHubRepository(
        RetrofitClient.apiService
    )

    private val _uiState = MutableStateFlow(
        LeaderVoteUiState()
    )

    val uiState = _uiState.asStateFlow()

    /**
     * Running save coroutines keyed by question id, in a plain mutable map with no
     * synchronization. A question's entry is replaced when that question is saved again, and it is
     * removed when the coroutine reaches its last line.
     */
    private val saveJobs =
        mutableMapOf<Int, Job>()

    /**
     * Fetches the question catalogue and replaces categories. Ratings, yes/no answers and comments
     * already in state are copied into each question's existing fields, so calling this after
     * loadMyRatings keeps the restored answers visible.
     */
    fun loadQuestions() {

        viewModelScope.launch {

            Log.d("LEADER_VOTE_QUESTIONS", "========================================")
            Log.d("LEADER_VOTE_QUESTIONS", "Calling GET /api/v1/questions")

            // Clears both error fields before the request, so an old message is not shown next to
            // the loading indicator.
            _uiState.value =
                _uiState.value.copy(
                    isLoading = true,
                    errorMessage = null,
                    loadError = null
                )

            repository.getQuestions()
                .onSuccess { response ->

                    Log.d("LEADER_VOTE_QUESTIONS", "API SUCCESS")
                    Log.d("LEADER_VOTE_QUESTIONS", "success = ${response.success}")
                    Log.d("LEADER_VOTE_QUESTIONS", "message = ${response.message}")
                    Log.d("LEADER_VOTE_QUESTIONS", "Category count = ${response.data?.categoryCount}")
                    Log.d("LEADER_VOTE_QUESTIONS", "Question count = ${response.data?.questionCount}")

                    // A null data or category list gives an empty list rather than an error.
                    // Categories, and the questions inside each one, are sorted by displayOrder,
                    // so orders 3, 1, 2 come out as 1, 2, 3. answerType is compared in lowercase:
                    // only "yes_no" gives YES_NO, and any other value or null gives STAR. Each of
                    // the seven language keys falls back to the base question text when it is
                    // missing, and a remaining null becomes an empty string.
                    val mappedCategories =
                        response.data?.categories
                            .orEmpty()
                            .sortedBy { it.displayOrder }
                            .map { apiCategory ->
                                VoteCategory(
                                    id = apiCategory.id,
                                    name = apiCategory.name,
                                    description = apiCategory.description.orEmpty(),
                                    questions = apiCategory.questions
                                        .sortedBy { it.displayOrder }
                                        .map { apiQuestion ->
                                            VoteQuestion(
                                                id = apiQuestion.id,
                                                type = when (apiQuestion.answerType?.lowercase()) {
                                                    "yes_no" -> VoteQuestionType.YES_NO
                                                    else -> VoteQuestionType.STAR
                                                },
                                                translations = mapOf(
                                                    "english" to (apiQuestion.translations["english"] ?: apiQuestion.question),
                                                    "hindi" to (apiQuestion.translations["hindi"] ?: apiQuestion.question),
                                                    "bengali" to (apiQuestion.translations["bengali"] ?: apiQuestion.question),
                                                    "marathi" to (apiQuestion.translations["marathi"] ?: apiQuestion.question),
                                                    "tamil" to (apiQuestion.translations["tamil"] ?: apiQuestion.question),
                                                    "telugu" to (apiQuestion.translations["telugu"] ?: apiQuestion.question),
                                                    "gujarati" to (apiQuestion.translations["gujarati"] ?: apiQuestion.question)
                                                ).mapValues { it.value.orEmpty() },
                                                categoryId = apiQuestion.categoryId,
                                                existingRating = _uiState.value.ratings[apiQuestion.id],
                                                existingYesNo = _uiState.value.yesNoAnswers[apiQuestion.id],
                                                existingComment = _uiState.value.comments[apiQuestion.id].orEmpty()
                                            )
                                        }
                                )
                            }

                    Log.d("LEADER_VOTE_QUESTIONS", "Converted categories = ${mappedCategories.size}")

                    mappedCategories.forEach {
                        Log.d(
                            "LEADER_VOTE_QUESTIONS",
                            "Category ${it.id}: ${it.name}, questions=${it.questions.size}"
                        )
                    }

                    // Only categories and the status fields change here; the ratings, yes/no and
                    // comment maps are left as they were.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            errorMessage = null,
                            loadError = null,
                            categories = mappedCategories
                        )

                    Log.d("LEADER_VOTE_QUESTIONS", "Questions successfully stored in ViewModel")
                    Log.d("LEADER_VOTE_QUESTIONS", "========================================")
                }
                .onFailure { error ->

                    Log.e("LEADER_VOTE_QUESTIONS", "API FAILED", error)

                    // On failure the previous categories stay in state. Only the loading flag and
                    // loadError change, with a fixed fallback text when the exception has no
                    // message.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            loadError = error.message ?: "Unable to load questions."
                        )
                }
        }
    }

    // loads the user's saved ratings for this leader
    fun loadMyRatings(leaderId: Int) {

        Log.d("LEADER_VOTE_RATINGS", "Refreshing ratings for leaderId=$leaderId")

        viewModelScope.launch {

            Log.d("LEADER_VOTE_RATINGS", "========================================")
            Log.d("LEADER_VOTE_RATINGS", "Calling GET /api/v1/leaders/$leaderId/my-ratings")

            _uiState.value =
                _uiState.value.copy(
                    isLoading = true,
                    errorMessage = null,
                    loadError = null
                )

            repository.getMyRatings(leaderId)
                .onSuccess { response ->

                    Log.d("LEADER_VOTE_RATINGS", "API SUCCESS")
                    Log.d("LEADER_VOTE_RATINGS", "success = ${response.success}")
                    Log.d("LEADER_VOTE_RATINGS", "message = ${response.message}")
                    Log.d("LEADER_VOTE_RATINGS", "raw data = ${response.data}")

                    Log.d("LEADER_VOTE_RATINGS", "leaderId = ${response.data?.leaderId}")
                    Log.d("LEADER_VOTE_RATINGS", "ratingVersionId = ${response.data?.ratingVersionId}")
                    Log.d("LEADER_VOTE_RATINGS", "sessionId = ${response.data?.sessionId}")
                    Log.d("LEADER_VOTE_RATINGS", "sessionStatus = ${response.data?.sessionStatus}")

                    // A missing data object or ratings list counts as zero.
                    val totalRatings = response.data?.ratings?.size ?: 0
                    Log.d("LEADER_VOTE_RATINGS", "TOTAL SAVED RATINGS = $totalRatings")

                    // Each saved entry can fill any of the three maps on its own. Because the maps
                    // are keyed by question id, a later entry for the same questionId overwrites
                    // an earlier one.
                    val ratingsMap = mutableMapOf<Int, Double>()
                    val yesNoMap = mutableMapOf<Int, Boolean>()
                    val commentsMap = mutableMapOf<Int, String>()

                    response.data?.ratings?.forEachIndexed { index, rating ->

                        Log.d(
                            "LEADER_VOTE_RATINGS",
                            """
                            SAVED RATING #${index + 1}
                            id = ${rating.id}
                            questionId = ${rating.questionId}
                            answerType = ${rating.answerType}
                            rating = ${rating.rating}
                            yesNoAnswer = ${rating.yesNoAnswer}
                            comment = ${rating.comment}
                            status = ${rating.status}
                            updatedAt = ${rating.updatedAt}
                            """.trimIndent()
                        )

                        rating.rating?.let {
                            ratingsMap[rating.questionId] = it
                        }

                        rating.yesNoAnswer?.let {
                            yesNoMap[rating.questionId] = it
                        }

                        rating.comment?.let {
                            commentsMap[rating.questionId] = it
                        }
                    }

                    Log.d("LEADER_VOTE_RATINGS", "RESTORED STAR RATINGS = $ratingsMap")
                    Log.d("LEADER_VOTE_RATINGS", "RESTORED YES/NO = $yesNoMap")
                    Log.d("LEADER_VOTE_RATINGS", "RESTORED COMMENTS = $commentsMap")
                    // merge existing ratings into category questions
                    val updatedCategories =
                        _uiState.value.categories.map { category ->

                            category.copy(
                                questions = category.questions.map { question ->

                                    question.copy(
                                        existingRating =
                                            ratingsMap[question.id],

                                        existingYesNo =
                                            yesNoMap[question.id],
                                        existingComment =
                                            commentsMap[question.id]
                                                .orEmpty()
                                    )
                                }
                            )
                        }
                    Log.d("LEADER_VOTE_RATINGS", "Updating categories with saved ratings")

                    // Logs only the questions that ended up with at least one restored value; a
                    // blank comment does not count.
                    updatedCategories.forEach { category ->
                        category.questions.forEach { question ->
                            if (
                                question.existingRating != null ||
                                question.existingYesNo != null ||
                                question.existingComment.isNotBlank()
                            ) {
                                Log.d("LEADER_VOTE_RATINGS", "UI RESTORE: questionId=${question.id}, rating=${question.existingRating}, yesNo=${question.existingYesNo}, comment=${question.existingComment}")
                            }
                        }
                    }
                    // The three maps are replaced as a whole rather than merged, so a local edit
                    // the server did not return is dropped, and savedQuestions is reset to empty.
                    // Questions with no saved entry get null answers and an empty comment. If
                    // categories is still empty, updatedCategories is empty too, and the answers
                    // stay only in the maps until loadQuestions picks them up.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            ratings = ratingsMap,
                            yesNoAnswers = yesNoMap,
                            comments = commentsMap,
                            savedQuestions = emptySet(),
                            loadError = null,
                            categories = updatedCategories
                        )

                    Log.d("LEADER_VOTE_RATINGS", "Existing ratings successfully loaded into ViewModel")
                    Log.d("LEADER_VOTE_RATINGS", "========================================")
                }
                .onFailure { error ->

                    Log.e("LEADER_VOTE_RATINGS", "API FAILED", error)

                    // Earlier ratings and categories are kept; only the loading flag and loadError
                    // change.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            loadError = error.message ?: "Unable to load your ratings."
                        )
                }
        }
    }
    /**
     * Records a typed comment only in local state, with no server call. The comment is sent later,
     * either by saveComment or with the next star or yes/no save for the same question, because
     * saveQuestion reads comments when no override is given.
     */
    fun updateComment(
        questionId: Int,
        comment: String
    ) {

        Log.d(
            "LEADER_VOTE_COMMENT",
            "Comment changed locally: questionId=$questionId comment=$comment"
        )

        // Adding the pair builds a new map. StateFlow emits only when the new state differs by
        // equality, so entering the same text again causes no update.
        _uiState.value =
            _uiState.value.copy(
                comments = _uiState.value.comments + (questionId to comment)
            )
    }

    /**
     * Stores the star value locally first and removes the question from savedQuestions, so the UI
     * stops showing it as saved until this request succeeds.
     */
    fun saveRating(
        leaderId: Int,
        questionId: Int,
        rating: Double
    ) {

        Log.d("LEADER_VOTE_SAVE", "========================================")
        Log.d("LEADER_VOTE_SAVE", "STAR RATING CHANGED")
        Log.d("LEADER_VOTE_SAVE", "leaderId = $leaderId")
        Log.d("LEADER_VOTE_SAVE", "questionId = $questionId")
        Log.d("LEADER_VOTE_SAVE", "rating = $rating")

        _uiState.value =
            _uiState.value.copy(
                ratings = _uiState.value.ratings + (questionId to rating),
                savedQuestions = _uiState.value.savedQuestions - questionId,
                errorMessage = null
            )

        saveQuestion(
            leaderId = leaderId,
            questionId = questionId,
            answer = rating
        )
    }

    /**
     * Follows the same flow as saveRating but writes to yesNoAnswers. The ratings map is not
     * touched, so a question can hold entries in both.
     */
    fun saveYesNo(
        leaderId: Int,
        questionId: Int,
        answer: Boolean
    ) {

        Log.d("LEADER_VOTE_SAVE", "========================================")
        Log.d("LEADER_VOTE_SAVE", "YES/NO CHANGED")
        Log.d("LEADER_VOTE_SAVE", "leaderId = $leaderId")
        Log.d("LEADER_VOTE_SAVE", "questionId = $questionId")
        Log.d("LEADER_VOTE_SAVE", "answer = $answer")

        _uiState.value =
            _uiState.value.copy(
                yesNoAnswers = _uiState.value.yesNoAnswers + (questionId to answer),
                savedQuestions = _uiState.value.savedQuestions - questionId,
                errorMessage = null
            )

        saveQuestion(
            leaderId = leaderId,
            questionId = questionId,
            answer = answer
        )
    }

    /**
     * Saves a comment by sending it together with the question's current answer, because every
     * request carries an answer.
     */
    fun saveComment(
        leaderId: Int,
        questionId: Int,
        comment: String
    ) {

        Log.d("LEADER_VOTE_SAVE", "========================================")
        Log.d("LEADER_VOTE_SAVE", "COMMENT DONE CLICKED")
        Log.d("LEADER_VOTE_SAVE", "leaderId = $leaderId")
        Log.d("LEADER_VOTE_SAVE", "questionId = $questionId")
        Log.d("LEADER_VOTE_SAVE", "comment = $comment")

        updateComment(questionId, comment)

        val currentRating =
            _uiState.value.ratings[questionId]

        val currentYesNo =
            _uiState.value.yesNoAnswers[questionId]

        // A star rating takes priority over a yes/no answer: if a question holds rating 4.0 and
        // yes/no true, 4.0 is sent.
        val answer =
            currentRating
                ?: currentYesNo

        Log.d("LEADER_VOTE_SAVE", "current answer = $answer")

        // With no answer yet, the comment is still kept locally by the updateComment call above,
        // but nothing is sent and errorMessage asks the user to choose an answer first.
        if (answer == null) {

            Log.e(
                "LEADER_VOTE_SAVE",
                "Cannot save comment because question has no answer."
            )

            _uiState.value =
                _uiState.value.copy(
                    errorMessage = "Please select an answer before saving the comment."
                )

            return
        }

        _uiState.value =
            _uiState.value.copy(
                savedQuestions = _uiState.value.savedQuestions - questionId,
                errorMessage = null
            )

        // commentOverride passes the exact text that was given, so the value sent does not depend
        // on reading it back from state.
        saveQuestion(
            leaderId = leaderId,
            questionId = questionId,
            answer = answer,
            commentOverride = comment
        )
    }

    /** Saves one question immediately to the backend rating endpoint, cancelling any pending save for it **/

    private fun saveQuestion(
        leaderId: Int,
        questionId: Int,
        answer: Any,
        commentOverride: String? = null
    ) {

        // Cancels the earlier job for this question. If stars change from 3 to 4 quickly, only the
        // 4.0 save stays tracked in saveJobs.
        saveJobs[questionId]?.cancel()

        // A null override falls back to the stored comment, which can itself be null, and
        // RatingRequest then gets a null comment.
        val comment =
            commentOverride
                ?: _uiState.value.comments[questionId]

        Log.d(
            "LEADER_VOTE_SAVE",
            "Preparing POST /api/v1/leaders/$leaderId/vote"
        )

        Log.d("LEADER_VOTE_SAVE", "questionId = $questionId")
        Log.d("LEADER_VOTE_SAVE", "answer = $answer")
        Log.d("LEADER_VOTE_SAVE", "comment = $comment")

        // The new job replaces the cancelled one in the map before it starts, so the map always
        // holds the latest save for each question. When a save ends, isSaving stays true while
        // another question's save is still in the map.
        saveJobs[questionId] = viewModelScope.launch {

            // Runs when the coroutine starts, so a question is marked as saved only after its
            // request has returned successfully.
            _uiState.value =
                _uiState.value.copy(
                    isSaving = true,
                    savedQuestions = _uiState.value.savedQuestions - questionId,
                    errorMessage = null
                )

            // answer is typed Any: it is a Double for star questions and a Boolean for yes/no
            // questions, whichever the calling save method passed.
            val request =
                RatingRequest(
                    questionId = questionId,
                    answer = answer,
                    comment = comment
                )

            Log.d("LEADER_VOTE_SAVE", "REQUEST OBJECT = $request")

            repository.submitRating(
                leaderId = leaderId,
                request = request
            )
                .onSuccess { response ->

                    Log.d("LEADER_VOTE_SAVE", "========================================")
                    Log.d("LEADER_VOTE_SAVE", "RATING API RESPONSE RECEIVED")
                    Log.d("LEADER_VOTE_SAVE", "success = ${response.success}")
                    Log.d("LEADER_VOTE_SAVE", "message = ${response.message}")
                    Log.d("LEADER_VOTE_SAVE", "data = ${response.data}")

                    // A response that arrives but has success=false counts as a failure: the
                    // question is not added to savedQuestions, and the server message or a
                    // fallback is shown.
                    if (response.success) {

                        Log.d("LEADER_VOTE_SAVE", "RATING SAVED SUCCESSFULLY")
                        Log.d("LEADER_VOTE_SAVE", "questionId = $questionId")

                        // This question's own key is still in the map at this point, which is why
                        // it is excluded. For example, with keys 5 and 9, the save for 5 finishing
                        // leaves isSaving true; with only 5, it becomes false.
                        _uiState.value =
                            _uiState.value.copy(
                                isSaving = saveJobs.keys.any { it != questionId },
                                savedQuestions = _uiState.value.savedQuestions + questionId,
                                errorMessage = null
                            )

                    } else {

                        val message =
                            response.message
                                ?: "Unable to save your rating."

                        Log.e("LEADER_VOTE_SAVE", "RATING SAVE FAILED: $message")

                        _uiState.value =
                            _uiState.value.copy(
                                isSaving = saveJobs.keys.any { it != questionId },
                                errorMessage = message
                            )
                    }
                }
                .onFailure { error ->

                    Log.e("LEADER_VOTE_SAVE", "RATING API REQUEST FAILED", error)

                    // If the exception has no message, errorMessage becomes null and no save error
                    // is shown.
                    _uiState.value =
                        _uiState.value.copy(
                            isSaving = saveJobs.keys.any { it != questionId },
                            errorMessage = error.message
                        )
                }

            // Removal happens after the state update, which is why each any() check above skips
            // this question's own key.
            saveJobs.remove(questionId)
        }
    }

    /**
     * Dismisses only the save error; loadError is left unchanged.
     */
    fun clearError() {

        _uiState.value =
            _uiState.value.copy(
                errorMessage = null
            )
    }

    /**
     * Kept separate from clearError, so dismissing one kind of message does not hide the other.
     */
    fun clearLoadError() {

        _uiState.value =
            _uiState.value.copy(
                loadError = null
            )
    }

    /**
     * Cancels any outstanding save jobs and empties the map before the base cleanup runs.
     * viewModelScope is also cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {

        saveJobs.values.forEach {
            it.cancel()
        }

        saveJobs.clear()

        super.onCleared()
    }
}
