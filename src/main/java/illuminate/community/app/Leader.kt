/*
 * Immutable leader record whose id and educationalQualificationDetails default to null, so callers
 * may omit them; leadertype and electionIndex are nullable but must be passed.
 */
package illuminate.community.app

data class Leader(
    val id: Int? = null,
    val educationalQualificationDetails: String? = null,
    val image_url: String,
    val name: String,
    val position: String,
    val constituency: String,
    val party: String,
    val rating: Double,
    val reviews: Int,
    val initials: String,
    val ratingGrowthPercentage: Double,
    val leadertype: String?,
    val electionIndex: Int?
)
