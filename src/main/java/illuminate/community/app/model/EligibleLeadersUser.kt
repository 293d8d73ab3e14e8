/*
 * Carries a user's id with district, MP and MLA constituency ids, mapped from snake_case JSON keys
 * by SerializedName; any of them may be null.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class EligibleLeadersUser(
    val id: Int? = null,
    @SerializedName("district_id")
    val districtId: Int? = null,
    @SerializedName("mp_constituency_id")
    val mpConstituencyId: Int? = null,
    @SerializedName("mla_constituency_id")
    val mlaConstituencyId: Int? = null
)
