/*
 * Holds an issue reporter read from JSON by Gson, with "icon_url" mapped to iconUrl.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent JSON key leaves that field null.
 */
data class ApiIssueReporter(
    val id: Int? = null,
    val name: String? = null,
    val email: String? = null,
    @SerializedName("icon_url") val iconUrl: String? = null
)
