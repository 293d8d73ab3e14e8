/*
 * Holds one immutable snapshot of a user signup flow: login check, which profile parts (district,
 * MP, MLA, Aadhaar) are filled, the location option lists and selected ids, loading and saving
 * flags, per-step submitted flags, and message strings.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ApiLocation
import illuminate.community.app.model.ApiUser

/**
 * With the defaults, the state starts with the login check pending (checkingLogin true) and
 * nothing loaded, selected or submitted. Every field is a val, so a change means a new instance,
 * for example via copy, and equality compares all fields.
 */
data class UserSignupState(
    val checkingLogin: Boolean = true,
    val isLoggedIn: Boolean = false,

    val user: ApiUser? = null,

    val isFilledDistrict: Boolean = false,

    val isFilledMP: Boolean = false,

    val isFilledMLA: Boolean = false,

    val isAadhaarVerified: Boolean = false,

    val profileComplete: Boolean = false,
    val aadhaarUploadStatus: Boolean = false,
    val aadhaarUploadError: Boolean = false,

    val states: List<ApiLocation> = emptyList(),
    val districts: List<ApiLocation> = emptyList(),
    val mpConstituencies: List<ApiLocation> = emptyList(),
    val mlaConstituencies: List<ApiLocation> = emptyList(),

    val selectedStateId: Int? = null,
    val selectedDistrictId: Int? = null,
    val selectedMpId: Int? = null,
    val selectedMlaId: Int? = null,

    val loadingProfileStatus: Boolean = false,
    val loadingStates: Boolean = false,
    val loadingLocations: Boolean = false,
    val loadingConstituencies: Boolean = false,
    val savingProfile: Boolean = false,
    val submitting: Boolean = false,

    val stateSubmitted: Boolean = false,
    val districtSubmitted: Boolean = false,
    val mpSubmitted: Boolean = false,
    val mlaSubmitted: Boolean = false,
    val aadhaarSubmitted: Boolean = false,
    val profileSubmitted: Boolean = false,

    val uploadMessage: String? = null,
    val alertMessage: String? = null,
    val error: String? = null,
    val errorMessage: String? = null
)
