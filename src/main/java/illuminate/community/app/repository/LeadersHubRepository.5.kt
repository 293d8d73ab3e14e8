package illuminate.community.app.repository

import illuminate.community.app.api.ApiService
import illuminate.community.app.model.ApiLocation
import illuminate.community.app.model.ApiMessageResponse
import illuminate.community.app.model.LocationOptionsResponse
import illuminate.community.app.model.ProfileCompleteResponse
import illuminate.community.app.model.ProfileStatusResponse
import illuminate.community.app.model.ProfileUpdateRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody

// Suspending calls that update and read a leader's profile and look up states and locations.
// They go through the class's request helper, declared with the other members of this class:
//   private suspend fun <T> executeRequest(request: suspend () -> Response<T>): Result<T>
class LeadersHubRepository(
    private val api: ApiService
) {

    /**
     * The outcome comes back as a Result built by executeRequest.
     */
    suspend fun updateProfile(request: ProfileUpdateRequest): Result<ApiMessageResponse> =
        executeRequest { api.updateProfile(request) }

    /**
     * Packs the three ids into a ProfileUpdateRequest and delegates, so both overloads send the
     * same request shape. Null ids are passed through as given, not defaulted.
     */
    suspend fun updateProfile(
        districtId: Int?,
        mpConstituencyId: Int?,
        mlaConstituencyId: Int?
    ): Result<ApiMessageResponse> {
        val request = ProfileUpdateRequest(
            districtId = districtId,
            mpConstituencyId = mpConstituencyId,
            mlaConstituencyId = mlaConstituencyId
        )
        return updateProfile(request)
    }

    /**
     * Unwraps the response to its states list. Result.map changes only a success, so a failed
     * request keeps its original exception.
     */
    suspend fun getStates(): Result<List<ApiLocation>> =
        executeRequest { api.getStates() }.map { it.states }

    suspend fun getLocationOptionsByState(stateId: Int): Result<LocationOptionsResponse> =
        executeRequest { api.getLocationOptionsByState(stateId) }

    suspend fun getProfileStatus(): Result<ProfileStatusResponse> =
        executeRequest { api.getProfileStatus() }

    suspend fun completeProfile(
        districtId: RequestBody,
        mpConstituencyId: RequestBody,
        mlaConstituencyId: RequestBody,
        aadhaar: MultipartBody.Part,
        stateId: RequestBody
    ): Result<ProfileCompleteResponse> =
        executeRequest {
            api.completeProfile(aadhaar)
        }

}
