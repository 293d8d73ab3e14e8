/*
 * Rating category as received from JSON. Snake_case keys map to camelCase properties. Every field
 * is nullable and defaults to null, except isActive, which defaults to false.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ApiCategory(
    val id : Int? = null,
    val name : String? = null,
    val description : String? = null,
    @SerializedName("rating_version_id") val ratingVersionId : Int? = null,
    @SerializedName("display_order") val displayOrder : Int? = null,
    @SerializedName("is_active") val isActive : Boolean = false,
    @SerializedName("questions_count") val questionsCount : Int? = null
)
