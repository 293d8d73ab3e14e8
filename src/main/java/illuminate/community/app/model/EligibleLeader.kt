/*
 * Describes one leader entry for Gson: its @SerializedName annotations bind snake_case JSON keys
 * to the camelCase properties, and unannotated properties use their own names.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Only canBeVoted lacks a default, so Kotlin callers must always pass it, and Gson reads it from
 * the key "canBeVoted" as written. Every other property is optional: the nullable ones default to
 * null, and the two flags isCurrent and isVerified default to false.
 */
data class EligibleLeader(
    val canBeVoted: Boolean, 

    val id: Int? = null,
    @SerializedName("user_id")
    val userId: Int? = null,
    val name: String? = null,
    @SerializedName("leader_type")
    val leaderType: String? = null,
    @SerializedName("position_title")
    val positionTitle: String? = null,
    @SerializedName("party_name")
    val partyName: String? = null,
    @SerializedName("party_abbreviation")
    val partyAbbreviation: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("jurisdiction_type")
    val jurisdictionType: String? = null,
    @SerializedName("jurisdiction_name")
    val jurisdictionName: String? = null,
    @SerializedName("responsibility_area")
    val responsibilityArea: String? = null,
    @SerializedName("responsibility_state")
    val responsibilityState: String? = null,
    @SerializedName("election_index")
    val electionIndex: Int? = null,
    @SerializedName("educational_qualification_details")
    val educationalQualificationDetails: String? = null,
    @SerializedName("is_current")
    val isCurrent: Boolean = false,
    @SerializedName("is_verified")
    val isVerified: Boolean = false,
    @SerializedName("eligibility_type")
    val eligibilityType: String? = null
)
