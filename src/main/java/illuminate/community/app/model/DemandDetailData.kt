/*
 * Bundles a demand with its rating and comment count; an absent count reads as 0.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class DemandDetailData(
    @SerializedName("demand") val demand: Demand? = null,
    @SerializedName("rating") val rating: DemandRating? = null,
    @SerializedName("comment_count") val commentCount: Int = 0
)
