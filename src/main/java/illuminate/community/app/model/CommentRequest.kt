/*
 * Request body that carries one comment's text under the JSON key comment.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class CommentRequest(
    @SerializedName("comment")
    val comment: String
)
