/*
 * Carries a user's state, district and constituency assignments plus profile completion flags,
 * with SerializedName mapping snake_case and camelCase JSON keys.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so each Boolean flag absent from the JSON reads as false: not
 * filled, incomplete or unverified.
 */
data class ProfileStatusData(
    val user: ApiUser? = null,
    val state: ApiLocation? = null,
    val district: ApiLocation? = null,
    @SerializedName("mp_constituency") val mpConstituency: ApiLocation? = null,
    @SerializedName("mla_constituency") val mlaConstituency: ApiLocation? = null,
    @SerializedName("isFilledMLA") val isFilledMLA: Boolean = false,
    @SerializedName("isFilledMP") val isFilledMP: Boolean = false,
    @SerializedName("isFilledDistrict") val isFilledDistrict: Boolean = false,
    @SerializedName("profile_complete") val profileComplete: Boolean = false,
    @SerializedName("isAadhaarVerified") val isAadhaarVerified: Boolean = false
)
