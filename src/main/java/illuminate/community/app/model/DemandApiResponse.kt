package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Common wrapper of the demand endpoints; success defaults to false, so a body lacking it reads
 * as failure.
 */
data class DemandApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
