/*
 * Runs one signup profile submission and reports the outcome through the view model's state flow,
 * preferences and post-submission refresh. The constructor fixes the chosen location ids and image
 * for a single run() call, while the view model supplies the repository, application context and
 * cache-copy helper. One branch sends only location ids; the other compresses the Aadhaar image,
 * copies it to a cache file, sends it as multipart form data with the ids, and deletes the cache
 * file in the finally block. Each error path that updates state sets submitting to false.
 */
package illuminate.community.app.viewmodel

import android.net.Uri
import android.util.Log

import illuminate.community.app.model.ProfileUpdateRequest
import illuminate.community.app.utils.ImageCompressor

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Submits the signup profile. If Aadhaar is already verified, only the location is updated;
 * otherwise the selected Aadhaar image is compressed, uploaded together with the location ids,
 * and the temporary cache copy is deleted afterwards.
 */
internal class UserSignupSubmitProfile(
    private val current: UserSignupState,
    private val model: UserSignupViewModel,
    private val districtId: Int?,
    private val mpId: Int?,
    private val mlaId: Int?,
    private val selectedAadhaarUri: Uri?,
    private val stateId: Int?
) {

    /**
     * Must be called from a coroutine. Handled failures return normally, so callers see the result
     * only through model state and preferences; cancellation is rethrown.
     */
    suspend fun run() {
        // Declared outside the try so the finally block can delete the cache copy after an early
        // return or exception. It stays null on paths that never copy a file.
        var tempAadhaarFile: File? = null

        try {
            // The location-only path applies only while the profile is not marked complete. A
            // verified user whose profile is already complete falls through to the image upload
            // path below.
            if (current.isAadhaarVerified && !current.profileComplete) {
                Log.d("UserSignUpViewModel", "Aadhaar already verified. Updating location only.")
                Log.d("UserSignUpViewModel", "Contacting URL: api/v1/profile")

                val request = ProfileUpdateRequest(
                    districtId = districtId,
                    mpConstituencyId = mpId,
                    mlaConstituencyId = mlaId
                )
                // Only district and constituency ids are sent here; stateId is not part of this
                // request but is still saved locally on success.
                val result = model.repository.updateProfile(request)

                if (result.isSuccess) {
                    // Arguments are positional. Both success branches pass null for the second and
                    // fifth slots and fill the other four with state, district, MP and MLA ids.
                    model.userPreferences.saveProfileIds(
                        stateId,
                        null,
                        districtId,
                        mpId,
                        null,
                        mlaId
                    )
                    model.refreshProfileStatusAfterSubmission()
                } else {
                    // Clearing isAadhaarVerified means a later run built from this state would no
                    // longer satisfy the branch condition above and would take the image upload
                    // path.
                    result.exceptionOrNull()?.let { error ->
                        model._state.update {
                            it.copy(
                                submitting = false,
                                isAadhaarVerified = false,
                                error = error.message ?: "Unable to save your profile.",
                                errorMessage = error.message,
                                alertMessage = error.message
                            )
                        }
                    }
                }

                // Returning here still runs the finally block, where tempAadhaarFile is null, so
                // nothing is deleted.
                return
            }

            val imageUri = selectedAadhaarUri ?: run {
                // A missing image is treated as an input problem, so isAadhaarVerified is left
                // unchanged, unlike the other failure updates.
                model._state.update {
                    it.copy(
                        submitting = false,
                        error = "Please select your Aadhaar image.",
                        errorMessage = "Please select your Aadhaar image.",
                        alertMessage = "Please select your Aadhaar image."
                    )
                }
                return
            }

            Log.d("USER_SIGNUP_AADHAAR", "Starting Aadhaar compression")
            Log.d("USER_SIGNUP_AADHAAR", "Original URI: $imageUri")

            // Compression uses fixed size and quality arguments. Its result goes to the model's
            // copyUriToCacheFile, and only the cache copy that call returns is uploaded.
            val compressedFile = ImageCompressor.compress(
                context = model.getApplication(),
                sourceUri = imageUri,
                maxSize = 350,
                quality = 85
            )

            Log.d("USER_SIGNUP_AADHAAR", "Aadhaar compression completed")
            Log.d("USER_SIGNUP_AADHAAR", "Compressed URI: $compressedFile")

            tempAadhaarFile = model.copyUriToCacheFile(compressedFile)

            // A null copy stops the submission before any network call is made.
            if (tempAadhaarFile == null) {
                model._state.update {
                    it.copy(
                        submitting = false,
                        isAadhaarVerified = false,
                        error = "Unable to read the compressed Aadhaar image.",
                        errorMessage = "Unable to read the compressed Aadhaar image.",
                        alertMessage = "Unable to read the compressed Aadhaar image."
                    )
                }
                return
            }

            tempAadhaarFile?.let { aadhaarFile ->
                Log.d("USER_SIGNUP_AADHAAR", "Compressed Aadhaar copied to cache: ${aadhaarFile.name}")

                // The part declares a wildcard image media type. It is sent under the form field
                // "aadhaar" with the cache file's name as the file name.
                val requestFile = aadhaarFile.asRequestBody(
                    "image/*".toMediaTypeOrNull()
                )

                val aadhaarPart = MultipartBody.Part.createFormData(
                    "aadhaar",
                    aadhaarFile.name,
                    requestFile
                )

                // stateId and districtId are converted with toString without a null check, so
                // these two parts are always built. MP and MLA use safe calls and give null parts
                // when their ids are null.
                val stateIdBody = stateId
                    .toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())

                val districtIdBody = districtId
                    .toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())

                val mpIdBody = mpId
                    ?.toString()
                    ?.toRequestBody("text/plain".toMediaTypeOrNull())

                val mlaIdBody = mlaId
                    ?.toString()
                    ?.toRequestBody("text/plain".toMediaTypeOrNull())

                Log.d("UserSignUpViewModel", "Request Bodies with Aadhaar --> $stateId--$districtId--$mpId--$mlaId")
                Log.d("UserSignUpViewModel", "Contacting URL: api/v1/profile/complete")

                val result = model.repository.completeProfile(
                    districtId = districtIdBody,
                    mpId = mpIdBody,
                    mlaId = mlaIdBody,
                    aadhaar = aadhaarPart,
                    stateId = stateIdBody
                )

                // A successful Result can still report per-field failures, so the response data
                // flags are checked next.
                if (result.isSuccess) {
                    val response = result.getOrNull()
                    val data = response?.data

                    if (data == null) {
                        Log.e("UserSignUpViewModel", "Response successful but data is null")
                        model._state.update {
                            it.copy(
                                submitting = false,
                                isAadhaarVerified = false,
                                error = "Server returned an invalid response.",
                                errorMessage = "Server returned an invalid response.",
                                alertMessage = "Server returned an invalid response."
                            )
                        }
                        return
                    }

                    val district = data.district
                    val mp = data.mpConstituency
                    val mla = data.mlaConstituency
                    val aadhaar = data.aadhaar
                    Log.d("UserSignUpViewModel", "Profile complete response received")

                    Log.d("UserSignUpViewModel", "Aadhaar success = ${aadhaar.success}")

                    // All five flags must be true. mp and mla are required even when their ids
                    // were not sent.
                    val allSuccess = district &&
                        mp &&
                        mla &&
                        aadhaar.success &&
                        data.accountCreated

                    if (allSuccess) {
                        Log.d(
                            "UserSignUpViewModel",
                            "Profile submission completed successfully"
                        )

                        model.userPreferences.saveProfileIds(
                            stateId,
                            null,
                            districtId,
                            mpId,
                            null,
                            mlaId
                        )

                        model.refreshProfileStatusAfterSubmission()
                    } else {
                        // Example: mpId is null, the server returns mp false, and every other flag
                        // is true. allSuccess is false, the MP check below is skipped,
                        // missingParts stays empty, and the error becomes the generic fallback
                        // text.
                        val missingParts = mutableListOf<String>()

                        if (!district) {
                            missingParts.add("District was not saved.")
                        }

                        // Constituency failures are listed only for ids that were actually
                        // submitted.
                        if (mpId != null && !mp) {
                            missingParts.add("MP constituency was not saved.")
                        }

                        if (mlaId != null && !mla) {
                            missingParts.add("MLA constituency was not saved.")
                        }

                        if (!aadhaar.success) {
                            // The server's Aadhaar message is preferred and the fixed text is used
                            // only when it is null.
                            missingParts.add(data.aadhaar.message ?: "Aadhaar verification failed.")
                        }

                        // The submitted flags count an unselected constituency as done. Only the
                        // error field carries the joined list, one message per line, while
                        // errorMessage and alertMessage are cleared.
                        model._state.update {
                            it.copy(
                                submitting = false,
                                districtSubmitted = district,
                                mpSubmitted = mp || mpId == null,
                                mlaSubmitted = mla || mlaId == null,
                                aadhaarSubmitted = aadhaar.success,
                                isAadhaarVerified = false,
                                error = missingParts
                                    .ifEmpty { listOf("Some details were not uploaded successfully.") }
                                    .joinToString("\n"),
                                errorMessage = null,
                                alertMessage = null
                            )
                        }
                        // The refresh runs after a partial failure as well, following the state
                        // update.
                        model.refreshProfileStatusAfterSubmission()
                    }
                } else {
                    // A failed call always records its exception in a Kotlin Result, so this block
                    // runs for every non-success outcome.
                    result.exceptionOrNull()?.let { error ->
                        Log.e(
                            "UserSignUpViewModel",
                            "Profile API failed",
                            error
                        )

                        model._state.update {
                            it.copy(
                                submitting = false,
                                isAadhaarVerified = false,
                                error = error.message ?: "Unable to create your account.",
                                errorMessage = error.message,
                                alertMessage = error.message
                            )
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation must be caught before the generic Exception handler, since it is also
            // an Exception. Rethrowing it lets the coroutine end as cancelled instead of leaving
            // an error state.
            Log.d("USER_SIGNUP_AADHAAR", "Aadhaar submission coroutine was cancelled")
            throw e
        } catch (e: Exception) {
            Log.e("USER_SIGNUP_AADHAAR", "Profile submission failed", e)

            // Any unexpected exception, including one thrown by compression or the cache copy,
            // ends here. The fallback text is used when the exception has no message.
            model._state.update {
                it.copy(
                    submitting = false,
                    isAadhaarVerified = false,
                    error = e.message ?: "Unable to submit your profile.",
                    errorMessage = e.message ?: "Unable to submit your profile.",
                    alertMessage = e.message ?: "Unable to submit your profile."
                )
            }
        } finally {
            // Runs on every exit, including early returns and rethrown cancellation. A deletion
            // error is only logged, so it cannot replace the outcome already written to state.
            tempAadhaarFile?.let { file ->
                try {
                    file.delete()
                } catch (e: Exception) {
                    Log.w(
                        "USER_SIGNUP_AADHAAR",
                        "Unable to delete temporary Aadhaar file",
                        e
                    )
                }
            }
        }
    }
}
