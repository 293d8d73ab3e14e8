/*
 * Holds the same fields under the same JSON keys as DemandComment, but as a separate type; every
 * parameter has a default, so Kotlin gives it a no-argument constructor for Gson.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class DemandCommentResult(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("content_id") val contentId: Int? = null,
    @SerializedName("responder_id") val responderId: Int? = null,
    @SerializedName("comment") val comment: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("responder") val responder: DemandUser? = null
)
