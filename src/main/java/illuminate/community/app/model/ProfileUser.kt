package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default; a missing aadhaar_verified reads as false.
 */
data class ProfileUser(
    val name: String? = null,
    val email: String? = null,
    val avatar: String? = null,
    @SerializedName("aadhaar_verified") val aadhaarVerified: Boolean = false
)
