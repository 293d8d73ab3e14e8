/*
 * One leader's entry within a rating category, as received from JSON. It holds the leader's
 * identity, party, jurisdiction and responsibility area, plus the category score, rating count and
 * rank. Every field except canBeVoted is nullable with a null default. canBeVoted has no
 * @SerializedName annotation and no default, so its JSON key must be exactly canBeVoted.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class ApiCategoryLeader(
    val canBeVoted : Boolean,
    val id : Int? = null,
    @SerializedName("user_id") val userId : Int? = null,
    @SerializedName("image_url") val imageUrl : String? = null,
    val name : String? = null,
    @SerializedName("leader_type") val leaderType : String? = null,
    @SerializedName("position_title") val positionTitle : String? = null,
    @SerializedName("party_name") val partyName : String? = null,
    @SerializedName("party_abbreviation") val partyAbbreviation : String? = null,
    @SerializedName("jurisdiction_type") val jurisdictionType : String? = null,
    @SerializedName("jurisdiction_name") val jurisdictionName : String? = null,
    @SerializedName("responsibility_area") val responsibilityArea : String? = null,
    @SerializedName("responsibility_state") val responsibilityState : String? = null,
    @SerializedName("category_score") val categoryScore : Double? = null,
    @SerializedName("rating_count") val ratingCount : Int? = null,
    @SerializedName("ranking_position") val rankingPosition : Int? = null
)
