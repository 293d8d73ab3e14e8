/*
 * Carries paging metadata, mapping snake_case JSON keys such as current_page onto nullable Int
 * fields that default to null.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class PaginationMeta(
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    val total: Int? = null
)
