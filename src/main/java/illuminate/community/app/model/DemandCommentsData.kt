/*
 * Pairs one page of comments, read from the "data" key, with its pagination.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class DemandCommentsData(
    @SerializedName("data") val comments: List<DemandComment> = emptyList(),
    @SerializedName("pagination") val pagination: DemandPagination? = null
)
