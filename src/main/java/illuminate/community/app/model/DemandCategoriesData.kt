package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * topRated stays null when the response omits top_rated; an absent list stays empty.
 */
data class DemandCategoriesData(
    @SerializedName("top_rated") val topRated: DemandCategory? = null,
    @SerializedName("categories") val categories: List<DemandCategory> = emptyList()
)
