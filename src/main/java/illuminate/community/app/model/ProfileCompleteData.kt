/*
 * Reports which profile-completion steps are done as Booleans defaulting to false, plus an
 * UploadStatus for aadhaar.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ProfileCompleteData(
    val district: Boolean = false,
    @SerializedName("mp_constituency") val mpConstituency: Boolean = false,
    @SerializedName("mla_constituency") val mlaConstituency: Boolean = false,
    @SerializedName("account_created") val accountCreated: Boolean = false,
    val aadhaar: UploadStatus = UploadStatus()
)
