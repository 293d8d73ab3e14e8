/*
 * Describes one comment as Gson reads it from JSON: each snake_case key maps to a property, and
 * the nested responder object becomes a DemandUser.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class DemandComment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("content_id") val contentId: Int? = null,
    @SerializedName("responder_id") val responderId: Int? = null,
    @SerializedName("comment") val comment: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("responder") val responder: DemandUser? = null
)
