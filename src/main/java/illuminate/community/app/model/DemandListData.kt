package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "data" fills demands; an absent list stays empty.
 */
data class DemandListData(
    @SerializedName("data") val demands: List<Demand> = emptyList(),
    @SerializedName("pagination") val pagination: DemandPagination? = null
)
