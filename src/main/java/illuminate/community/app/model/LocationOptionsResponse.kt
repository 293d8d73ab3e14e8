/*
 * Groups district, MP constituency and MLA constituency lists of ApiLocation with a success flag
 * and an optional message, each list defaulting to empty.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class LocationOptionsResponse(
    val success: Boolean = false,
    val districts: List<ApiLocation> = emptyList(),
    @SerializedName("mp_constituencies") val mpConstituencies: List<ApiLocation> = emptyList(),
    @SerializedName("mla_constituencies") val mlaConstituencies: List<ApiLocation> = emptyList(),
    val message: String? = null
)
