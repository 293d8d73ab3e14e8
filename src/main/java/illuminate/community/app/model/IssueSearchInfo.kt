/*
 * Holds an optional search centre and radius, with the radius read from the radius_km key.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class IssueSearchInfo(
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerializedName("radius_km") val radiusKm: Double? = null,
)
