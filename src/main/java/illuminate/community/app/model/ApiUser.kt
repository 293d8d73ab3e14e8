/*
 * Models a user account read through Gson, with contact, Google and icon details, user type, and
 * state, district and constituency identifiers.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments; aadhaarVerified
 * alone is non-nullable and starts false.
 */
data class ApiUser(
    val id: Int? = null,
    val name: String? = null,
    val email: String? = null,

    @SerializedName("user_type_id")
    val userTypeId: Int? = null,

    @SerializedName("district_id")
    val districtId: Int? = null,

    @SerializedName("state_id")
    val stateId: Int? = null,

    @SerializedName("state_name")
    val stateName: String? = null,

    @SerializedName("constituency_id")
    val constituencyId: Int? = null,

    @SerializedName("pc_code")
    val pcCode:Int? = null,

    @SerializedName("mla_constituency_id")
    val mlaConstituencyId:Int? = null,

    @SerializedName("google_id")
    val googleId: String? = null,
    @SerializedName("icon_url")
    val iconUrl:String? = null,
    @SerializedName("aadhaar_verified")
    val aadhaarVerified:Boolean = false,


)
