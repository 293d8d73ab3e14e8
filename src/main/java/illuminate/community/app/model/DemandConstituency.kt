/*
 * Reads the pc, district, state and assembly codes from JSON as nullable strings, none parsed to
 * numbers.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class DemandConstituency(
    @SerializedName("pc_code") val pcCode: String? = null,
    @SerializedName("district_code") val districtCode: String? = null,
    @SerializedName("state_code") val stateCode: String? = null,
    @SerializedName("assembly_no") val assemblyNo: String? = null
)
