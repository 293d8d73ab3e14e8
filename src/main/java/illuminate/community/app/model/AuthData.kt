/*
 * Carries the data block of an AuthResponse: the signed-in user, token and token type,
 * constituency and district ids, and status flags, with Gson mapping the snake_case JSON keys onto
 * camelCase properties.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key district fills districtId; ids and strings default to null and every flag defaults
 * to false.
 */
data class AuthData(
    val user: ApiUser? = null,
    val token: String? = null,
    @SerializedName("token_type")
    val tokenType: String? = null,
    @SerializedName("state_name")
    val stateName: String? = null,
    @SerializedName("constituency_id")
    val constituencyId: Int? = null,
    @SerializedName("pc_code")
    val pcCode: Int? = null,
    @SerializedName("mla_constituency_id")
    val mlaConstituencyId: Int? = null,
    @SerializedName("district")
    val districtId: Int? = null,
    @SerializedName("isFilledMLA")
    val isFilledMLA: Boolean = false,
    @SerializedName("isFilledMP")
    val isFilledMP: Boolean = false,
    @SerializedName("isFilledDistrict")
    val isFilledDistrict: Boolean = false,
    @SerializedName("isAadhaarVerified")
    val isAadhaarVerified: Boolean = false,
    @SerializedName("profile_complete")
    val profileComplete: Boolean = false,
    @SerializedName("new_user")
    val newUser: Boolean = false
)
