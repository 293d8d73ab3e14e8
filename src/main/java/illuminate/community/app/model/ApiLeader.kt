/*
 * Holds one leader record read from JSON, whose snake_case keys are mapped to camelCase properties
 * by Gson @SerializedName annotations. Numeric and text fields are nullable, while the flags and
 * the ministries list are not.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so fields
 * whose keys are absent from the JSON keep these defaults. image_url has no annotation, so it is
 * matched by its own name.
 */
data class ApiLeader(
    val id: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    val image_url: String? = null,
    val name: String? = null,
    @SerializedName("leader_type") val leaderType: String? = null,
    @SerializedName("position_title") val positionTitle: String? = null,
    @SerializedName("party_name") val partyName: String? = null,
    @SerializedName("party_abbreviation") val partyAbbreviation: String? = null,
    @SerializedName("jurisdiction_type") val jurisdictionType: String? = null,
    @SerializedName("jurisdiction_name") val jurisdictionName: String? = null,
    @SerializedName("responsibility_area") val responsibilityArea: String? = null,
    @SerializedName("responsibility_state") val responsibilityState: String? = null,
    @SerializedName("constituency_id") val constituencyId: Int? = null,
    @SerializedName("pc_code") val pcCode: Int? = null,
    @SerializedName("ac_code") val acCode: Int? = null,
    @SerializedName("is_minister") val isMinister: Boolean = false,
    @SerializedName("educational_qualification_details") val educationalQualificationDetails: String? = null,
    @SerializedName("ministries") val ministries: List<Ministry> = emptyList(),
    @SerializedName("election_index") val electionIndex: Int? = null,
    @SerializedName("is_current") val isCurrent: Boolean = false,
    @SerializedName("is_verified") val isVerified: Boolean = false,
    @SerializedName("overall_score") val overallScore: Double? = null,
    @SerializedName("overall_rating_count") val overallRatingCount: Int? = null
)
