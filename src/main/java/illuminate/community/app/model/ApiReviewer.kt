/*
 * Holds a reviewer's name and icon URL; both may be null.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ApiReviewer(
    val name: String? = null,
    @SerializedName("icon_url") val iconUrl: String? = null
)
