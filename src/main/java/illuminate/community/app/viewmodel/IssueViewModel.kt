/*
 * Keeps the issue screens' state in one StateFlow and updates it from coroutines that call the
 * repository for issue pages, a single issue, nearby issues, categories and saves. Each public
 * loader launches in viewModelScope, sets its own loading flag, then copies either the data or an
 * error message into a fresh copy of the state. The UI observes uiState and calls the clear
 * methods to reset one-shot results. Saving with a photo first asks the repository for a signed
 * upload URL and key, PUTs the image bytes to that URL, then sends the request with the key
 * attached. Paging, refresh and save all write the same issues list.
 */
package illuminate.community.app.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.model.SaveIssueRequest
import illuminate.community.app.repository.LeadersHubRepository

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The default repository wraps the shared RetrofitClient.apiService, so the class can be built
 * with no arguments; a caller may pass another repository instead.
 */
class IssueViewModel(
    private val repository: LeadersHubRepository = LeadersHubRepository(
        RetrofitClient.apiService
    )
) : ViewModel() {

    /**
     * Every change replaces the whole IssueUiState with a copy, so collectors of uiState always
     * receive complete snapshots rather than partial edits.
     */
    private val _uiState = MutableStateFlow(IssueUiState())
    val uiState: StateFlow<IssueUiState> = _uiState.asStateFlow()

    /**
     * Fetches one page of issues with optional filters; page 1 replaces the list, and any later
     * page is appended to it.
     */
    fun loadIssues(
        page: Int = 1,
        leaderId: Int? = null,
        categoryId: Int? = null,
        subCategoryId: Int? = null,
        issueStatus: String? = null,
        priority: String? = null,
        perPage: Int? = 20
    ) {
        val currentState = _uiState.value

        // A call made while a load is running is dropped, and so is a request past lastPage.
        // Example: with lastPage 3, loadIssues(page = 4) returns at once, while page 1 always
        // passes the second check.
        if (currentState.isLoading) return
        if (page > 1 && page > currentState.lastPage) return

        viewModelScope.launch {
            // Both error fields are cleared before the request, so a message from an earlier
            // attempt does not stay visible during the new load.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null,
                issueLookupErrorMessage = null
            )

            repository.getIssues(
                page = page,
                leaderId = leaderId,
                categoryId = categoryId,
                subCategoryId = subCategoryId,
                issueStatus = issueStatus,
                priority = priority,
                perPage = perPage
            ).onSuccess { response ->
                if (!response.success) {
                    // A reply with success false is reported like a failure, with the server
                    // message or a fixed text in both error fields, and the loaded list is left
                    // unchanged.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = response.message ?: "Unable to load issues.",
                        issueLookupErrorMessage = response.message ?: "Unable to load issues."
                    )
                    return@onSuccess
                }

                // Example: with 20 issues loaded and page 2 returning 20 more, newIssues holds all
                // 40 in order; for page 1 the old 20 are dropped.
                val newIssues = if (page == 1) {
                    response.data
                } else {
                    _uiState.value.issues + response.data
                }

                val pagination = response.pagination

                // Without pagination data, lastPage becomes the requested page, so a later call
                // for page + 1 is rejected by the guard above; totalIssues then falls back to the
                // number of loaded issues.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    issues = newIssues,
                    currentPage = pagination?.currentPage ?: page,
                    lastPage = pagination?.lastPage ?: page,
                    totalIssues = pagination?.total ?: newIssues.size,
                    errorMessage = null,
                    issueLookupErrorMessage = null
                )
            }.onFailure { exception ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = exception.message ?: "Unable to load issues.",
                    issueLookupErrorMessage = exception.message ?: "Unable to load issues."
                )
            }
        }
    }

    /**
     * Reloads the list under its own isRefreshing flag, which is separate from isLoading, so a
     * refresh can start while a page load is still running. No page is passed, which leaves the
     * page to getIssues' default.
     */
    fun refreshIssues(
        leaderId: Int? = null,
        categoryId: Int? = null,
        subCategoryId: Int? = null,
        issueStatus: String? = null,
        priority: String? = null,
        perPage: Int? = 20
    ) {
        if (_uiState.value.isRefreshing) return

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isRefreshing = true,
                errorMessage = null,
                issueLookupErrorMessage = null
            )

            repository.getIssues(
                leaderId = leaderId,
                categoryId = categoryId,
                subCategoryId = subCategoryId,
                issueStatus = issueStatus,
                priority = priority,
                perPage = perPage
            ).onSuccess { response ->
                if (!response.success) {
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        errorMessage = response.message ?: "Unable to refresh issues.",
                        issueLookupErrorMessage = response.message ?: "Unable to refresh issues."
                    )
                    return@onSuccess
                }

                val pagination = response.pagination

                // The fetched list replaces issues outright, and missing pagination data resets
                // both page counters to 1.
                _uiState.value = _uiState.value.copy(
                    isRefreshing = false,
                    issues = response.data,
                    currentPage = pagination?.currentPage ?: 1,
                    lastPage = pagination?.lastPage ?: 1,
                    totalIssues = pagination?.total ?: response.data.size,
                    errorMessage = null,
                    issueLookupErrorMessage = null
                )
            }.onFailure { exception ->
                _uiState.value = _uiState.value.copy(
                    isRefreshing = false,
                    errorMessage = exception.message ?: "Unable to refresh issues.",
                    issueLookupErrorMessage = exception.message ?: "Unable to refresh issues."
                )
            }
        }
    }

    /**
     * Fetches one issue into selectedIssue, reporting errors only in issueLookupErrorMessage.
     * Calls are not deduplicated, so each launch writes its own result when it completes.
     */
    fun loadIssue(issueId: Int) {
        viewModelScope.launch {
            // The previous selection is cleared first, so the UI never shows the old issue while
            // the new one loads.
            _uiState.value = _uiState.value.copy(
                isLoadingIssue = true,
                selectedIssue = null,
                issueLookupErrorMessage = null
            )

            repository.getIssue(issueId).onSuccess { response ->
                if (response.success) {
                    _uiState.value = _uiState.value.copy(
                        isLoadingIssue = false,
                        selectedIssue = response.data,
                        issueLookupErrorMessage = null
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoadingIssue = false,
                        selectedIssue = null,
                        issueLookupErrorMessage = response.message ?: "Unable to load issue."
                    )
                }
            }.onFailure { exception ->
                _uiState.value = _uiState.value.copy(
                    isLoadingIssue = false,
                    selectedIssue = null,
                    issueLookupErrorMessage = exception.message
                        ?: "Unable to load issue."
                )
            }
        }
    }

    /**
     * Ignored while a save is running; otherwise it resets the save result fields, uploads the
     * photo when one is given, then sends the request.
     */
    fun saveIssue(
        context: Context,
        request: SaveIssueRequest,
        photoUri: Uri?
    ) {
        if (_uiState.value.isSaving) return


        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isSaving = true,
                saveErrorMessage = null,
                saveSuccessful = false,
                savedIssue = null
            )
            // Stays null when there is no photo, so the request is then sent with a null key.
            var photoKey: String? = null
            try {
                if (photoUri != null) {
                    // getOrThrow turns a failed repository Result into an exception. That
                    // exception, like the ones thrown just below, is reported as saveErrorMessage
                    // by the outer catch.
                    val s3Response = repository.getS3SignedURLFromLaravel().getOrThrow()

                    if (!s3Response.success) {
                        throw Exception(
                            s3Response.message ?: "Unable to obtain S3 upload URL."
                        )
                    }

                    // A missing url or key throws. A present but blank value is handled by the
                    // checks below, each with its own message and an early return from the
                    // coroutine.
                    val signedUrl = s3Response.data?.url
                        ?: throw Exception("S3 upload URL is missing.")

                    val objectKey = s3Response.data?.key
                        ?: throw Exception("S3 object key is missing.")

                    photoKey = objectKey

                    if (signedUrl.isBlank()) {
                        _uiState.update {
                            it.copy(
                                isSaving = false,
                                saveErrorMessage = "Unable to get S3 upload URL."
                            )
                        }
                        return@launch
                    }

                    if (objectKey.isBlank()) {
                        _uiState.update {
                            it.copy(
                                isSaving = false,
                                saveErrorMessage = "S3 object key was not provided."
                            )
                        }
                        return@launch
                    }

                    // The signed URL carries upload credentials, so only the key is logged.
                    Log.d("IssueViewModel", "Signed URL received. Key: $objectKey")
                    // The helper returns a non-blank path on success and an empty string on any
                    // failure, so only blankness is tested here.
                    val uploadedPhotoKey = uploadPhotoDirectlyToS3(
                        context = context,
                        uploadUrl = signedUrl,
                        photoUri = photoUri
                    )

                    if (uploadedPhotoKey.isBlank()) {
                        _uiState.update {
                            it.copy(
                                isSaving = false,
                                saveErrorMessage = "Photo upload failed."
                            )
                        }
                        return@launch
                    }

                }

                // Copying leaves the caller's SaveIssueRequest untouched and sends a new instance
                // that carries the key.
                val finalRequest = request.copy(
                    photoKey = photoKey
                )

                Log.d("ISSUE_REQUEST", "Final request = $finalRequest")
                Log.d("ISSUE_REQUEST", "photoKey = ${finalRequest.photoKey}")

                // A failed Result from saveIssue is handled in onFailure, not by the catch below,
                // because it is not unwrapped.
                repository.saveIssue(finalRequest).onSuccess { response ->
                    Log.d("ISSUE_SAVE", "Laravel response: $response")

                    if (response.success) {
                        val savedIssue = response.data

                        _uiState.value = _uiState.value.copy(
                            isSaving = false,
                            saveSuccessful = true,
                            savedIssue = savedIssue,
                            saveErrorMessage = null
                        )

                        // A returned issue is put at the front of the loaded list so it appears
                        // without a reload; totalIssues and the page counters are not changed.
                        if (savedIssue != null) {
                            _uiState.value = _uiState.value.copy(
                                issues = listOf(savedIssue) + _uiState.value.issues
                            )
                        }
                    } else {
                        _uiState.value = _uiState.value.copy(
                            isSaving = false,
                            saveSuccessful = false,
                            saveErrorMessage = response.message ?: "Unable to save issue."
                        )
                    }
                }.onFailure { exception ->
                    Log.e("ISSUE_SAVE", "Save issue failed", exception)

                    _uiState.value = _uiState.value.copy(
                        isSaving = false,
                        saveSuccessful = false,
                        saveErrorMessage = exception.message ?: "Unable to save issue."
                    )
                }

            } catch (exception: Exception) {
                // Reached by the exceptions thrown in the photo branch and by anything else thrown
                // before the save Result is handled, which is why its fallback text refers to the
                // upload.
                _uiState.value = _uiState.value.copy(
                    isSaving = false,
                    saveSuccessful = false,
                    saveErrorMessage = exception.message ?: "Unable to upload photo."
                )
            }
        }
    }

    /**
     * Runs on Dispatchers.IO because it reads the content URI and makes a blocking OkHttp call.
     * The whole image is read into memory and PUT to the signed URL with a fixed image/jpeg type,
     * whatever format the source has.
     */
    private suspend fun uploadPhotoDirectlyToS3(
        context: Context,
        uploadUrl: String,
        photoUri: Uri
    ): String = withContext(Dispatchers.IO) {

        // A null stream from the content resolver yields an empty string, which saveIssue treats
        // as an upload failure.
        val inputStream = context.contentResolver.openInputStream(photoUri)
            ?: return@withContext ""

        inputStream.use { input ->

            val bytes = input.readBytes()

            Log.d("S3_UPLOAD", "Uploading ${bytes.size} bytes")

            val requestBody = bytes.toRequestBody(
                "image/jpeg".toMediaType()
            )

            val request = Request.Builder()
                .url(uploadUrl)
                .put(requestBody)
                .header("Content-Type", "image/jpeg")
                .build()

            val client = OkHttpClient()

            // execute blocks until the server answers, and use closes the response after its body
            // has been read for logging.
            client.newCall(request).execute().use { response ->

                val body = response.body?.string()

                Log.d("S3_UPLOAD", "HTTP ${response.code}")
                Log.d("S3_UPLOAD", "Response: $body")

                // Any status outside the 2xx range gives an empty string.
                if (!response.isSuccessful) {
                    return@withContext ""
                }

                // On success the result is the URL's path with the leading slash removed, so query
                // parameters are dropped. Example: a URL whose path is /issues/a.jpg and whose
                // query holds the signature gives issues/a.jpg.
                URL(uploadUrl)
                    .path.removePrefix("/")
            }
        }
    }

    /**
     * Fetches issues around a coordinate into nearbyIssues, with its own loading flag and error
     * field, so the main list is never touched. On failure the previous nearby results stay. Null
     * radius or limit is passed through to the repository unchanged.
     */
    fun loadNearbyIssues(
        latitude: Double,
        longitude: Double,
        radius: Double? = 10.0,
        limit: Int? = 20
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoadingNearbyIssues = true,
                nearbyErrorMessage = null
            )

            repository.getNearbyIssues(
                latitude,
                longitude,
                radius,
                limit
            ).onSuccess { response ->
                if (response.success) {
                    _uiState.value = _uiState.value.copy(
                        isLoadingNearbyIssues = false,
                        nearbyIssues = response.data,
                        nearbyErrorMessage = null
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoadingNearbyIssues = false,
                        nearbyErrorMessage = response.message ?: "Unable to load nearby issues."
                    )
                }
            }.onFailure { exception ->
                _uiState.value = _uiState.value.copy(
                    isLoadingNearbyIssues = false,
                    nearbyErrorMessage = exception.message ?: "Unable to load nearby issues."
                )
            }
        }
    }

    /**
     * The lookup error is cleared along with the selection, so the next detail view starts without
     * a stale message.
     */
    fun clearSelectedIssue() {
        _uiState.value = _uiState.value.copy(
            selectedIssue = null,
            issueLookupErrorMessage = null
        )
    }

    /**
     * Call this after the UI has reacted to a save, so saveSuccessful is not acted on a second
     * time; isSaving is left as it is.
     */
    fun clearSaveResult() {
        _uiState.value = _uiState.value.copy(
            saveSuccessful = false,
            savedIssue = null,
            saveErrorMessage = null
        )
    }

    /**
     * Clears every error field at once and leaves loading flags and data unchanged.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(
            errorMessage = null,
            issueLookupErrorMessage = null,
            nearbyErrorMessage = null,
            saveErrorMessage = null
        )
    }

    /**
     * Loads categories into issueCategories. Errors share saveErrorMessage with saveIssue, so each
     * can overwrite the other's message, and starting a load clears it. A failure keeps the
     * categories loaded earlier.
     */
    fun loadIssueCategories(leaderId: Int? = null) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoadingIssueCategories = true,
                saveErrorMessage = null
            )

            repository.getIssueCategories(leaderId).onSuccess { response ->
                if (response.success) {
                    _uiState.value = _uiState.value.copy(
                        isLoadingIssueCategories = false,
                        issueCategories = response.data
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoadingIssueCategories = false,
                        saveErrorMessage = response.message ?: "Unable to load issue categories."
                    )
                }
            }.onFailure { exception ->
                _uiState.value = _uiState.value.copy(
                    isLoadingIssueCategories = false,
                    saveErrorMessage = exception.message ?: "Unable to load issue categories."
                )
            }
        }
    }
}
