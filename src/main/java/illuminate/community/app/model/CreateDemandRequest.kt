/*
 * Holds the fields for creating a demand, serialized with snake_case keys; the issue category and
 * the leader are referenced by integer id, not by object.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class CreateDemandRequest(
    @SerializedName("issue_category_id")
    val issueCategoryId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("leader_id")
    val leaderId: Int
)
