/*
 * Groups the user, a profile_complete flag mapped to profileComplete, and location details.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ProfileData(
    val user: ProfileUser? = null,
    @SerializedName("profile_complete") val profileComplete: Boolean = false,
    val location: ProfileLocation? = null
)
