/*
 * Tracks whether a user is signed in, loads their profile status and guides them through picking a
 * state, district, MP and MLA constituency before submitting the profile with an Aadhaar image. On
 * creation it reads the stored token. With no token it clears the state. With a token it fetches
 * profile status from the server, caches the flags and location ids in UserPreferences, and falls
 * back to those cached values when the server fails. Everything the UI sees is one UserSignupState
 * held in a MutableStateFlow and changed through copy, so each step overwrites only the fields it
 * names. Location data always loads states first, then the districts and constituencies of the
 * chosen state. submitProfile hands the upload to UserSignupSubmitProfile, which calls back into
 * copyUriToCacheFile and refreshProfileStatusAfterSubmission on this instance.
 */
package illuminate.community.app.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.model.ProfileUpdateRequest
import illuminate.community.app.repository.LeadersHubRepository
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so that getApplication() is available for the content resolver and
 * cache directory used in copyUriToCacheFile and getFileName. Every coroutine here runs in
 * viewModelScope and is cancelled when the view model is cleared.
 */
class UserSignupViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Internal rather than private, so other code in the module, such as UserSignupSubmitProfile
     * which receives this instance, can reach the repository and preferences.
     */
    internal val repository = LeadersHubRepository(RetrofitClient.apiService)
    internal val userPreferences = UserPreferences(application.applicationContext)

    /**
     * The only writable copy of the screen state. Changes go through update {}, which reapplies
     * the copy lambda if another update lands at the same moment, so concurrent coroutines do not
     * lose each other's fields.
     */
    internal val _state = MutableStateFlow(UserSignupState())
    val state: StateFlow<UserSignupState> = _state.asStateFlow()


    /**
     * Starts the login check as soon as the view model is created, so the first collected state
     * already shows checkingLogin = true.
     */
    init {
        initialize()
    }

    /**
     * Runs in its own coroutine and returns at once. A null or blank token leads to a full reset
     * with no network call. Otherwise it marks the user logged in and calls
     * loadProfileInformation, which launches yet another coroutine, so this check finishes before
     * the profile has loaded. Any exception here leaves the user logged out, with the message
     * shown as an alert.
     */
    private fun initialize() {

        Log.d("USER_SIGNUP_LOGIN", "Login check STARTED")

        viewModelScope.launch {
            _state.update {
                it.copy(
                    checkingLogin = true,
                    errorMessage = null,
                    alertMessage = null
                )
            }

            try {
                val token = userPreferences.getToken()
                // isNullOrBlank treats a missing token, an empty string and whitespace-only text
                // all as not signed in.
                if (token.isNullOrBlank()) {
                    Log.d("USER_SIGNUP", "No authentication token found. Resetting authentication/profile state.")
                    // Clears every profile flag, selection and progress flag in one copy, so
                    // values from an earlier session stay hidden after the token is gone.
                    _state.update {
                        it.copy(
                            checkingLogin = false,
                            isLoggedIn = false,
                            user = null,
                            isFilledDistrict = false,
                            isFilledMP = false,
                            isFilledMLA = false,
                            isAadhaarVerified = false,
                            profileComplete = false,
                            aadhaarUploadStatus = false,
                            aadhaarSubmitted = false,
                            selectedStateId = null,
                            selectedDistrictId = null,
                            loadingProfileStatus = false,
                            submitting = false,
                            profileSubmitted = false,
                            errorMessage = null
                        )
                    }
                    return@launch
                }

                Log.d("USER_SIGNUP_LOGIN", "Token exists = ${!token.isBlank()}")

                Log.d("USER_SIGNUP_LOGIN", "Setting checkingLogin = false")

                // checkingLogin becomes false before the profile request starts. From here on the
                // UI waits on loadingProfileStatus, not on the login check.
                _state.update {
                    it.copy(
                        checkingLogin = false,
                        isLoggedIn = true
                    )
                }
                Log.d("USER_SIGNUP_LOGIN", "Login check FINISHED")

                // Launched separately, so a failure while loading the profile reaches the fallback
                // path in loadProfileInformation and never reaches the catch below.
                loadProfileInformation()
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        checkingLogin = false,
                        isLoggedIn = false,
                        loadingProfileStatus = false,
                        alertMessage = error.message ?: "Unable to check login status."
                    )
                }
            }
        }
    }


    /**
     * Public entry to rerun the whole sequence: token check, then profile fetch, then location
     * lists. Callers use it after the stored token has changed.
     */
    fun refreshAuthenticationState() {
        initialize()
    }

    private fun loadProfileInformationCacheFirst() {
        viewModelScope.launch {
            try {
                val hasSavedProfileStatus = userPreferences.hasProfileStatus()
                if (hasSavedProfileStatus) {
                    loadCachedProfileStatus()
                } else {
                    loadProfileStatusFromServer()
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        loadingProfileStatus = false,
                        alertMessage = error.message ?: "Unable to load profile information."
                    )
                }
            }
        }
    }

    /**
     * Tries the server first. On success it caches the status and ids, writes them into state,
     * then loads the location lists. A failed Result, a response with null data and a thrown
     * exception all go to loadCachedProfileAsFallback with a message for that case.
     */
    private fun loadProfileInformation() {
        viewModelScope.launch {
            try {

                // loadingProfileStatus stays true until the location lists have loaded or failed,
                // so one progress indicator covers both the profile and the dropdown data.
                _state.update { it.copy(loadingProfileStatus = true, errorMessage = null, alertMessage = null) }
                val profileStatusResponse = repository.getProfileStatus()
                if (profileStatusResponse.isSuccess) {
                    val response = profileStatusResponse.getOrThrow()
                    val data = response.data

                    // A successful response with no data counts as a failure, and the cached
                    // profile is used instead.
                    if (data == null) {
                        loadCachedProfileAsFallback(serverError = "Profile information was not returned by the server.")
                        Log.d("UserSignUpViewModel", "UserSignUpViewModel --> Server responded but did not provide profile data")
                        return@launch
                    }

                    Log.d("UserSignUpViewModel", "UserSignUpViewModel --> Server responded with profile data and saving to userPreferences.saveProfileStatus ")
                    // Cached here so that loadCachedProfileAsFallback has values to restore when a
                    // later server call fails.
                    userPreferences.saveProfileStatus(
                        isFilledDistrict = data.isFilledDistrict,
                        isFilledMP = data.isFilledMP,
                        isFilledMLA = data.isFilledMLA,
                        isAadhaarVerified = data.isAadhaarVerified,
                        profileComplete = data.profileComplete
                    )

                    userPreferences.saveProfileIds(
                        stateId = data.state?.id,
                        stateName = data.state?.name,
                        districtId = data.district?.id,
                        mpId = data.mpConstituency?.id,
                        pcCode = data.mpConstituency?.pc_code,
                        mlaId = data.mlaConstituency?.id
                    )

                    // profileSubmitted simply mirrors profileComplete from the server, and the
                    // user object comes only from this server path.
                    _state.update {
                        it.copy(
                            checkingLogin = false,
                            isLoggedIn = true,
                            user = data.user,
                            isFilledDistrict = data.isFilledDistrict,
                            isFilledMP = data.isFilledMP,
                            isFilledMLA = data.isFilledMLA,
                            isAadhaarVerified = data.isAadhaarVerified,
                            profileComplete = data.profileComplete,
                            selectedStateId = data.state?.id,
                            selectedDistrictId = data.district?.id,
                            selectedMpId = data.mpConstituency?.id,
                            selectedMlaId = data.mlaConstituency?.id,
                            profileSubmitted = data.profileComplete,
                            errorMessage = null,
                            alertMessage = null
                        )
                    }
                    // A separate try, so an exception while loading the location lists keeps the
                    // profile fields already written above and only reports the location error.
                    try {
                        // States load before the options for the saved state, so the dropdowns can
                        // show the existing selection. When the server returns no state, only the
                        // state list loads.
                        loadStatesInternal()
                        // Load districts and constituencies for already selected state.

                        data.state?.id?.let { stateId ->
                            loadLocationOptionsInternal(stateId)
                        }
                        _state.update {
                            it.copy(
                                loadingProfileStatus = false
                            )
                        }
                    } catch (error: Exception) {
                        val locationError = error.message ?: "Unable to load location information."
                        _state.update {
                            it.copy(
                                loadingProfileStatus = false,
                                errorMessage = locationError,
                                alertMessage = locationError
                            )
                        }
                    }
                } else {
                    // Always runs here, because this branch is reached only when isSuccess is
                    // false.
                    profileStatusResponse.onFailure { error ->
                        Log.d("UserSignupViewModel", "Failed to load profile status from server.. Trying Datastore as a fallback")
                        // Load data from Data Store as a fallback
                        loadCachedProfileAsFallback(serverError = error.message ?: "Unable to load profile from server.")
                    }
                }
            }catch(ex: Exception)
            {
                Log.d("UserSignupViewModel", "Exception occured while loading profile status data from server.. Trying loadCachedProfileAsFallback")
                // Exceptions thrown by the repository or preferences also go to the cached
                // fallback instead of leaving loadingProfileStatus stuck at true.
                loadCachedProfileAsFallback(serverError = ex.message ?: "Unable to load profile information.")
            }

        }
    }

    /**
     * Restores flags and selected ids from UserPreferences when the server path fails. If nothing
     * has been cached, it just reports serverError. Otherwise it applies the cached values with an
     * alert saying saved data is in use, then still asks the server for the location lists. If any
     * step throws, the exception's message is used, or serverError when that message is null.
     */
    private suspend fun loadCachedProfileAsFallback(serverError: String) {
        try {
            val cachedStatus = userPreferences.getProfileStatus()
            val stateId = userPreferences.getStateId()
            val districtId = userPreferences.getDistrictId()
            val mpId = userPreferences.getMpId()
            val mlaId = userPreferences.getMlaId()

            // The cached values above are read even when none were saved, but they are applied
            // only once this check passes.
            val hasCachedStatus = userPreferences.hasProfileStatus()

            if (!hasCachedStatus) {
                _state.update {
                    it.copy(
                        loadingProfileStatus = false,
                        errorMessage = serverError,
                        alertMessage = serverError
                    )
                }
                return
            }

            // user is not in the cache, so copy keeps whatever user value the state already had.
            _state.update {
                it.copy(
                    checkingLogin = false,
                    isLoggedIn = true,
                    isFilledDistrict = cachedStatus.isFilledDistrict,
                    isFilledMP = cachedStatus.isFilledMP,
                    isFilledMLA = cachedStatus.isFilledMLA,
                    isAadhaarVerified = cachedStatus.isAadhaarVerified,
                    profileComplete = cachedStatus.profileComplete,
                    selectedStateId = stateId,
                    selectedDistrictId = districtId,
                    selectedMpId = mpId,
                    selectedMlaId = mlaId,
                    profileSubmitted = cachedStatus.profileComplete,
                    alertMessage = "Using saved profile information. Server could not be reached."
                )
            }

            // These still call the server. A failure there sets errorMessage inside those methods
            // and does not throw, so loadingProfileStatus is still cleared below.
            loadStatesInternal()

            if (stateId != null) {
                loadLocationOptionsInternal(stateId)
            }

            _state.update { it.copy(loadingProfileStatus = false) }
        } catch (error: Exception) {
            _state.update {
                it.copy(
                    loadingProfileStatus = false,
                    errorMessage = error.message ?: serverError,
                    alertMessage = error.message ?: serverError
                )
            }
        }
    }

    private suspend fun loadCachedProfileStatus() {
        val cachedStatus = userPreferences.getProfileStatus()

        val stateId = userPreferences.getStateId()
        val districtId = userPreferences.getDistrictId()
        val mpId = userPreferences.getMpId()
        val mlaId = userPreferences.getMlaId()

        _state.update {
            it.copy(
                checkingLogin = false,
                isLoggedIn = true,
                isFilledDistrict = cachedStatus.isFilledDistrict,
                isFilledMP = cachedStatus.isFilledMP,
                isFilledMLA = cachedStatus.isFilledMLA,
                isAadhaarVerified = cachedStatus.isAadhaarVerified,
                profileComplete = cachedStatus.profileComplete,
                selectedStateId = stateId,
                selectedDistrictId = districtId,
                selectedMpId = mpId,
                selectedMlaId = mlaId,
                loadingProfileStatus = false,
                profileSubmitted = cachedStatus.profileComplete,
                errorMessage = null,
                alertMessage = null
            )
        }

        if (cachedStatus.profileComplete && stateId == null) {
            return
        }

        loadStatesAndExistingLocationOptions(stateId)
    }

    private fun loadProfileStatusFromServer() {
        viewModelScope.launch {
            _state.update { it.copy(loadingProfileStatus = true, errorMessage = null, alertMessage = null) }

            val profileStatusResponse = repository.getProfileStatus()

            if (profileStatusResponse.isFailure) {
                val error = profileStatusResponse.exceptionOrNull()
                _state.update {
                    it.copy(
                        loadingProfileStatus = false,
                        errorMessage = error?.message ?: "Unable to load profile.",
                        alertMessage = error?.message ?: "Unable to load profile."
                    )
                }
                return@launch
            }

            val response = profileStatusResponse.getOrThrow()
            val data = response.data

            if (data == null) {
                _state.update {
                    it.copy(
                        loadingProfileStatus = false,
                        errorMessage = "Profile information was not returned.",
                        alertMessage = "Profile information was not returned."
                    )
                }
                return@launch
            }

            userPreferences.saveProfileStatus(
                isFilledDistrict = data.isFilledDistrict,
                isFilledMP = data.isFilledMP,
                isFilledMLA = data.isFilledMLA,
                isAadhaarVerified = data.isAadhaarVerified,
                profileComplete = data.profileComplete
            )

            userPreferences.saveProfileIds(
                stateId = data.state?.id,
                stateName = data.state?.name,
                districtId = data.district?.id,
                mpId = data.mpConstituency?.id,
                pcCode = data.mpConstituency?.pc_code,
                mlaId = data.mlaConstituency?.id
            )

            _state.update {
                it.copy(
                    checkingLogin = false,
                    isLoggedIn = true,
                    user = data.user,
                    isFilledDistrict = data.isFilledDistrict,
                    isFilledMP = data.isFilledMP,
                    isFilledMLA = data.isFilledMLA,
                    isAadhaarVerified = data.isAadhaarVerified,
                    profileComplete = data.profileComplete,
                    selectedStateId = data.state?.id,
                    selectedDistrictId = data.district?.id,
                    selectedMpId = data.mpConstituency?.id,
                    selectedMlaId = data.mlaConstituency?.id,
                    loadingProfileStatus = false,
                    profileSubmitted = data.profileComplete,
                    errorMessage = null,
                    alertMessage = null
                )
            }

            loadStatesAndExistingLocationOptions(data.state?.id)
        }
    }

    private fun startLoadingStatesAndExistingLocationOptions(stateId: Int?) {
        viewModelScope.launch {
            loadStatesInternal()

            if (stateId != null) {
                loadLocationOptionsInternal(stateId)
            }
        }
    }

    private suspend fun loadStatesAndExistingLocationOptions(stateId: Int?) {
        loadStatesInternal()

        if (stateId == null) return

        loadLocationOptionsInternal(stateId)
    }

    /**
     * Public wrapper that launches loadStatesInternal. Calling it repeatedly starts independent
     * requests, and whichever finishes last sets the list.
     */
    fun loadStates() {

        Log.d("USER_SIGNUP", "loadStates() CALLED")

        viewModelScope.launch {
            Log.d("USER_SIGNUP", "Starting loadStatesInternal()")
            loadStatesInternal()
        }
    }

    /**
     * Suspends until the states request completes, so callers can wait for it before loading the
     * options for a state. On success it replaces the states list. On failure it keeps the old
     * list and sets errorMessage.
     */
    private suspend fun loadStatesInternal() {

        Log.d("USER_SIGNUP", "loadStatesInternal() STARTED")

        // Clears errorMessage when the load starts, so an earlier error message disappears as soon
        // as a reload begins.
        _state.update {
            it.copy(
                loadingStates = true,
                errorMessage = null
            )
        }

        Log.d("USER_SIGNUP", "loadingStates = true")

        Log.d("USER_SIGNUP", "Calling repository.getStates()...")

        val result = repository.getStates()

         // Only one of onSuccess and onFailure runs for a given Result.
         result.onSuccess { states ->

            Log.d("USER_SIGNUP", "repository.getStates() SUCCESS")
            Log.d("USER_SIGNUP", "States count = ${states.size}")
            Log.d("USER_SIGNUP", "States = $states")

            _state.update {
                it.copy(
                    states = states,
                    loadingStates = false
                )
            }
             Log.d("USER_SIGNUP", "State updated with ${states.size} states")
        }.onFailure { error ->

             Log.e("USER_SIGNUP", "repository.getStates() FAILED", error)
             Log.e("USER_SIGNUP", "Error message = ${error.message}")
            _state.update {
                it.copy(
                    loadingStates = false,
                    errorMessage = error.message
                )
            }
        }

        Log.d("USER_SIGNUP", "loadStatesInternal() FINISHED")
    }

    /**
     * Ignored while submitting is true, so the selection cannot change under a submission in
     * progress. A new state invalidates the district and constituency choices, their lists and
     * their submitted flags, so all of them are cleared before the new options are fetched.
     */
    fun selectState(stateId: Int) {
        if (_state.value.submitting) return

       _state.update {
            it.copy(
                selectedStateId = stateId,
                selectedDistrictId = null,
                selectedMpId = null,
                selectedMlaId = null,
                districts = emptyList(),
                mpConstituencies = emptyList(),
                mlaConstituencies = emptyList(),
                stateSubmitted = false,
                districtSubmitted = false,
                mpSubmitted = false,
                mlaSubmitted = false,
                errorMessage = null,
                alertMessage = null
            )
        }

        viewModelScope.launch {
            // The name is looked up in the loaded list. If the states have not loaded yet, or the
            // id is not in the list, the name is saved as null.
            val selectedState = _state.value.states.firstOrNull { it.id == stateId }

            // Passes null for the district and constituency ids, matching the selections just
            // cleared in state.
            userPreferences.saveProfileIds(
                stateId = stateId,
                stateName = selectedState?.name,
                districtId = null,
                mpId = null,
                pcCode = null,
                mlaId = null
            )

            // The lists emptied above stay empty until this returns. If the request fails, they
            // remain empty and errorMessage is set.
            loadLocationOptionsInternal(stateId)
        }
    }

    /**
     * One request returns districts, MP constituencies and MLA constituencies together, so both
     * loading flags are set and cleared together. On failure the lists already in state are left
     * as they were.
     */
    private suspend fun loadLocationOptionsInternal(stateId: Int) {
        _state.update {
            it.copy(
                loadingLocations = true,
                loadingConstituencies = true,
                errorMessage = null
            )
        }

        repository.getLocationOptionsByState(stateId)
            .onSuccess { options ->
                _state.update {
                    it.copy(
                        districts = options.districts,
                        mpConstituencies = options.mpConstituencies,
                        mlaConstituencies = options.mlaConstituencies,
                        loadingLocations = false,
                        loadingConstituencies = false
                    )
                }
            }
            .onFailure { error ->
                _state.update {
                    it.copy(
                        loadingLocations = false,
                        loadingConstituencies = false,
                        errorMessage = error.message
                    )
                }
            }
    }

    /**
     * Clears the MP and MLA choices but keeps their lists, because those lists are loaded per
     * state, not per district. Ignored while submitting.
     */
    fun selectDistrict(districtId: Int) {
        if (_state.value.submitting) return

        _state.update {
            it.copy(
                selectedDistrictId = districtId,
                selectedMpId = null,
                selectedMlaId = null,
                districtSubmitted = false,
                mpSubmitted = false,
                mlaSubmitted = false,
                errorMessage = null,
                alertMessage = null
            )
        }

        viewModelScope.launch {
            // Read inside the coroutine after the update above, so it is the state id current when
            // the coroutine runs.
            val stateId = _state.value.selectedStateId

            // stateName is passed as null here, unlike in selectState and selectMla.
            userPreferences.saveProfileIds(
                stateId = stateId,
                stateName = null,
                districtId = districtId,
                mpId = null,
                pcCode = null,
                mlaId = null
            )
        }
    }

    /**
     * Changes only the MP choice and its submitted flag. The MLA selection is kept and saved again
     * with the other current ids.
     */
    fun selectMp(id: Int) {
        if (_state.value.submitting) return

        _state.update {
            it.copy(
                selectedMpId = id,
                mpSubmitted = false,
                errorMessage = null,
                alertMessage = null
            )
        }

        viewModelScope.launch {
            // The snapshot is taken after the update above, so selectedMpId already equals id.
            val currentState = _state.value

            userPreferences.saveProfileIds(
                stateId = currentState.selectedStateId,
                stateName = null,
                districtId = currentState.selectedDistrictId,
                mpId = id,
                pcCode = null,
                mlaId = currentState.selectedMlaId
            )
        }
    }

    /**
     * Same pattern as selectMp, and also looks up the state's name in the loaded list so it can be
     * saved with the ids.
     */
    fun selectMla(id: Int) {
        if (_state.value.submitting) return

        _state.update {
            it.copy(
                selectedMlaId = id,
                mlaSubmitted = false,
                errorMessage = null,
                alertMessage = null
            )
        }

        viewModelScope.launch {
            val currentState = _state.value

            val selectedState = currentState.states.firstOrNull { it.id == currentState.selectedStateId }
            userPreferences.saveProfileIds(
                stateId = currentState.selectedStateId,
                stateName = selectedState?.name,
                districtId = currentState.selectedDistrictId,
                mpId = currentState.selectedMpId,
                pcCode = null,
                mlaId = id
            )
        }
    }

    /**
     * Saves district and optional constituency ids without an image. It refuses to run while
     * another save or a submission is in progress, and requires a district. onSuccess runs only
     * after the server accepts the update and the ids are cached. On failure it is never called,
     * and the error appears in both message fields.
     */
    fun saveProfile(onSuccess: () -> Unit) {

        if (_state.value.savingProfile || _state.value.submitting) return

        // The snapshot is taken before launching, so both the request and the cached ids use the
        // selections made at the time of the call. Example: district 7 chosen, MP null → the
        // request carries districtId 7 and mpConstituencyId null.
        val current = _state.value
        val districtId = current.selectedDistrictId
        // Checked before launching, so a missing district shows the message without touching
        // savingProfile or the network.
        if (districtId == null) {
            _state.update {
                it.copy(
                    errorMessage = "Please select your district.",
                    alertMessage = "Please select your district."
                )
            }
            return
        }
        viewModelScope.launch {

            _state.update { it.copy(savingProfile = true, uploadMessage = null, errorMessage = null, alertMessage = null) }

            val result = repository.updateProfile(
                profileUpdateRequest = ProfileUpdateRequest(
                    districtId = districtId,
                    mpConstituencyId = current.selectedMpId,
                    mlaConstituencyId = current.selectedMlaId
                )
            )

            if (result.isFailure) {
                val error = result.exceptionOrNull()
                _state.update {
                    it.copy(
                        savingProfile = false,
                        errorMessage = error?.message,
                        alertMessage = error?.message
                    )
                }
                return@launch
            }

            userPreferences.saveProfileIds(
                stateId = current.selectedStateId,
                stateName = null,
                districtId = current.selectedDistrictId,
                mpId = current.selectedMpId,
                pcCode = null,
                mlaId = current.selectedMlaId
            )

            // Cleared before the callback, so code running in onSuccess sees the save as finished.
            _state.update { it.copy(savingProfile = false) }
            onSuccess()
        }
    }


    /**
     * Validates in a fixed order: signed in, state chosen, district chosen, then an image unless
     * Aadhaar is already verified. The first failing check sets its message and returns before
     * submitting is set. Example: logged in, state 5, district null → "Please select your
     * district." and no request.
     */
    fun submitProfile (aadhaarUri: Uri?) {

        if (_state.value.submitting) {
            Log.d("USER_SIGNUP_AADHAAR", "Submission already in progress. Ignoring duplicate request.")
            return
        }

        // Every id below comes from this one snapshot, so selections changed after this call do
        // not affect this submission.
        val current = _state.value

        val stateId = current.selectedStateId
        val districtId = current.selectedDistrictId
        val selectedMpId = current.selectedMpId
        val selectedMlaId = current.selectedMlaId

        if (!current.isLoggedIn) {
            val generalError = "Please sign in with Google first."
            _state.update {
                it.copy(
                    submitting = false,
                    errorMessage = generalError,
                    alertMessage = generalError
                )
            }
            return
        }

        if (stateId == null) {
            val generalError = "Please select your state."
            _state.update {
                it.copy(
                    submitting = false,
                    errorMessage = generalError,
                    alertMessage = generalError
                )
            }
            return
        }

        if (districtId == null) {
            val generalError = "Please select your district."
            _state.update {
                it.copy(
                    submitting = false,
                    errorMessage = generalError,
                    alertMessage = generalError
                )
            }
            return
        }

        // Once Aadhaar is verified, any image passed in is dropped and only location data is
        // submitted.
        val uriToUpload = if (current.isAadhaarVerified) {
            null
        } else {
            aadhaarUri
        }

        // Reached only when not verified and no image was given. The message goes into
        // uploadMessage as well as the error fields.
        if (!current.isAadhaarVerified && uriToUpload == null) {
            val aadhaarError = "Please select your Aadhaar image."
            _state.update {
                it.copy(
                    submitting = false,
                    uploadMessage = aadhaarError,
                    errorMessage = aadhaarError,
                    alertMessage = aadhaarError
                )
            }
            return
        }

        // Set synchronously before launching, so a second call arriving before the coroutine
        // starts is already stopped by the guard at the top.
        _state.update {
            it.copy(
                savingProfile = false,
                submitting = true,
                uploadMessage = null,
                errorMessage = null,
                alertMessage = null
            )
        }

        viewModelScope.launch {
            try {
                // UserSignupSubmitProfile uploads the compressed image (or only the location once
                // Aadhaar is verified) and then calls refreshProfileStatusAfterSubmission, which
                // launches its own coroutine and returns at once, so the finally block below clears
                // submitting before the status refresh has finished. The refresh sets submitting =
                // false again on every path.
                UserSignupSubmitProfile(current, this@UserSignupViewModel, districtId, selectedMpId, selectedMlaId, uriToUpload, stateId).run()

            } catch (error: Exception) {
                // Exceptions thrown by UserSignupSubmitProfile are shown to the user, and
                // submitting is still cleared in the finally block.
                _state.update {
                    it.copy(
                        errorMessage = error.message,
                        alertMessage = error.message
                    )
                }
            } finally {
                // This runs on success, failure and exceptions alike.
                _state.update { it.copy(submitting = false) }
            }
        }
    }

    /**
     * Called after a submission to pull the server's view of the profile. A failed request or null
     * data keeps the existing fields and explains the situation in uploadMessage. On success it
     * caches the status and ids, merges them into state, sets the per-step submitted flags from
     * the server flags, and reloads the location options.
     */
    internal fun refreshProfileStatusAfterSubmission() {
        viewModelScope.launch {
            Log.d("UserSignUpViewModel", "Contacting: \"api/v1/profile/status\" from function refreshProfileStatusAfterSubmission")
            val statusResult = repository.getProfileStatus()

            // submitting is cleared on this path too, because the caller's finally block may have
            // run already, or may run after this.
            if (statusResult.isFailure) {
                val error = statusResult.exceptionOrNull()
                Log.d("UserSignUpViewModel", "Profile was submitted, but the latest profile status could not be loaded  in refreshProfileStatusAfterSubmission ")
                _state.update {
                    it.copy(
                        submitting = false,
                        uploadMessage = "Profile was submitted, but the latest profile status could not be loaded.",
                        errorMessage = error?.message,
                        alertMessage = error?.message
                    )
                }
                return@launch
            }

            val response = statusResult.getOrThrow()
            val data = response.data

            if (data == null) {
                Log.d("UserSignUpViewModel", "response successful but data portion is null in refreshProfileStatusAfterSubmission")
                _state.update {
                    it.copy(
                        submitting = false,
                        uploadMessage = "Profile was saved, but the latest profile status could not be read.",
                        alertMessage = "Profile was saved, but the latest profile status could not be read."
                    )
                }
                return@launch
            }

            Log.d("UserSignUpViewModel", "response successful with data portion in refreshProfileStatusAfterSubmission ")
            Log.d("UserSignUpViewModel", "saving response data portion using userPreferences.saveProfileStatus  in refreshProfileStatusAfterSubmission ")
            userPreferences.saveProfileStatus(
                isFilledDistrict = data.isFilledDistrict,
                isFilledMP = data.isFilledMP,
                isFilledMLA = data.isFilledMLA,
                isAadhaarVerified = data.isAadhaarVerified,
                profileComplete = data.profileComplete
            )

            if (response.success) {
                Log.d("UserSignUpViewModel", "api/v1/profile/status returned this${response.data}")
            }

            Log.d("UserSignUpViewModel", "saving response data portion using userPreferences.saveProfileIds  in refreshProfileStatusAfterSubmission ")
            // Each id falls back to the current selection when the server omits it. Example:
            // server state null and selectedStateId 12 → 12 is saved. stateName has no fallback,
            // so in that case it is saved as null.
            userPreferences.saveProfileIds(
                stateId = data.state?.id ?: _state.value.selectedStateId,
                stateName = data.state?.name,
                districtId = data.district?.id ?: _state.value.selectedDistrictId,
                mpId = data.mpConstituency?.id ?: _state.value.selectedMpId,
                pcCode = data.mpConstituency?.pc_code,
                mlaId = data.mlaConstituency?.id ?: _state.value.selectedMlaId
            )

            _state.update {
                Log.d("UserSignUpViewModel", "Updating UI _state  in refreshProfileStatusAfterSubmission ")
                // The user is kept when the server sends none. uploadMessage is cleared only when
                // the profile is complete, so an earlier upload message stays until then.
                it.copy(
                    isLoggedIn = true,
                    user = data.user ?: it.user,
                    isFilledDistrict = data.isFilledDistrict,
                    isFilledMP = data.isFilledMP,
                    isFilledMLA = data.isFilledMLA,
                    isAadhaarVerified = data.isAadhaarVerified,
                    profileComplete = data.profileComplete,
                    selectedStateId = data.state?.id ?: it.selectedStateId,
                    selectedDistrictId = data.district?.id ?: it.selectedDistrictId,
                    selectedMpId = data.mpConstituency?.id ?: it.selectedMpId,
                    selectedMlaId = data.mlaConstituency?.id ?: it.selectedMlaId,
                    submitting = false,
                    districtSubmitted = data.isFilledDistrict,
                    mpSubmitted = data.isFilledMP,
                    mlaSubmitted = data.isFilledMLA,
                    aadhaarSubmitted = data.isAadhaarVerified,
                    profileSubmitted = data.profileComplete,
                    uploadMessage = if (data.profileComplete) null else it.uploadMessage,
                    errorMessage = null,
                    alertMessage = null
                )
            }

            Log.d("UsersignUpViewModel", "Value of isAadhaarVerified after from server in refreshProfileSubmissionAfterSubmission: ${data.isAadhaarVerified}")

            (data.state?.id ?: _state.value.selectedStateId)?.let { loadLocationOptionsInternal(it) }
        }
    }

    /**
     * Copies the picked content into the app's cache directory so it can be uploaded as a File.
     * Returns null for Uri.EMPTY, when the stream cannot be opened, when the copy is empty, or on
     * any exception. Example name: display name "my photo.png" becomes "<millis>_my_photo.png".
     * With no display name it becomes "aadhaar_<millis>.jpg".
     */
    internal fun copyUriToCacheFile(sourceUri: Uri): File? {
        try {
            if (sourceUri == Uri.EMPTY) return null

            val application: Application = getApplication()

            val displayName = getFileName(sourceUri)
            // Any character outside letters, digits, dot, underscore and hyphen becomes "_". That
            // includes "/", so the name cannot point outside cacheDir. The result is then cut to
            // 100 characters.
            val safeName = displayName
                ?.replace(Regex("[^A-Za-z0-9._-]"), "_")
                ?.take(100)
                ?.takeIf { it.isNotBlank() }

            val targetFile: File =
                File(
                    application.cacheDir,
                    safeName?.let { "${System.currentTimeMillis()}_$it" }
                        ?: "aadhaar_${System.currentTimeMillis()}.jpg"
                )

            // use closes both streams even if the copy throws. When openInputStream returns null,
            // the method returns before any output file is created.
            application.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null

            // A zero-byte copy is deleted, so an empty file is never returned or left in the
            // cache.
            if (!targetFile.exists() || targetFile.length() <= 0L) {
                targetFile.delete()
                return null
            }

            return targetFile
        } catch (error: Exception) {
            return null
        }
    }

    /**
     * Reads the DISPLAY_NAME column for the uri. Returns null when the query gives no cursor, the
     * cursor has no rows, the column is missing, or anything throws.
     */
    private fun getFileName(uri: Uri): String? {
        try {
            val context: Context = getApplication()

            val cursor = context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            ) ?: return null

            // use closes the cursor even when the name is returned from inside the block.
            cursor.use {
                if (it.moveToFirst()) {
                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex >= 0) {
                        return it.getString(nameIndex)
                    }
                }
            }

            return null
        } catch (error: Exception) {
            return null
        }
    }

    /**
     * Replaces the whole state with defaults at once, dropping lists, selections and messages.
     * Unlike initialize it launches nothing and does not call UserPreferences.
     */
    fun resetAuthenticationState() {
        Log.d("USER_SIGNUP_LOGIN", "Resetting UserSignupViewModel authentication state")
        _state.value = UserSignupState(checkingLogin = false, isLoggedIn = false)
    }
}
