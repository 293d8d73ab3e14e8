package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Any field missing from the JSON stays null.
 */
data class DemandUser(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
)
