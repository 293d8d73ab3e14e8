package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Without pagination keys this reads as a single page.
 */
data class DemandPagination(
    @SerializedName("current_page") val currentPage: Int = 1,
    @SerializedName("last_page") val lastPage: Int = 1,
    @SerializedName("per_page") val perPage: Int = 15,
    @SerializedName("total") val total: Int = 0
)
