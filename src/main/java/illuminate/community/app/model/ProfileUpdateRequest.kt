/*
 * Request body carrying the state, district and constituency IDs to set on a profile.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Each ID is optional and defaults to null, so a caller can fill any subset of them.
 */
data class ProfileUpdateRequest(
    @SerializedName("district_id") val districtId: Int? = null,
    @SerializedName("state_id") val stateId: Int? = null,
    @SerializedName("mp_constituency_id") val mpConstituencyId: Int? = null,
    @SerializedName("mla_constituency_id") val mlaConstituencyId: Int? = null
)
