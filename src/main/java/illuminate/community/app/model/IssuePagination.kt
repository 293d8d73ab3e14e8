/*
 * Holds paging counters mapped from snake_case keys; the defaults are page 1 of 1, 20 per page,
 * total 0.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class IssuePagination(
    @SerializedName("current_page") val currentPage: Int = 1,
    @SerializedName("last_page") val lastPage: Int = 1,
    @SerializedName("per_page") val perPage: Int = 20,
    val total: Int = 0,
)
