/*
 * Holds the user's four location levels, each an ApiLocation: state, district and both
 * constituency types.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ProfileLocation(
    val state: ApiLocation? = null,
    val district: ApiLocation? = null,
    @SerializedName("mp_constituency") val mpConstituency: ApiLocation? = null,
    @SerializedName("mla_constituency") val mlaConstituency: ApiLocation? = null
)
