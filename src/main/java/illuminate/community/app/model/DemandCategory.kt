package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The top-rated entry may come without an id; its slug is "top-rated".
 */
data class DemandCategory(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("slug") val slug: String? = null
)
