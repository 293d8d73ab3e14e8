package illuminate.community.app

import illuminate.community.app.model.ApiLeader

/**
 * Converts the API leader into the display Leader; missing texts become blank and missing
 * numbers zero.
 */
fun ApiLeader.toUiLeader(): Leader {
    val displayName = name ?: ""
    return Leader(
        id = id,
        educationalQualificationDetails = educationalQualificationDetails,
        image_url = image_url ?: "",
        name = displayName,
        position = positionTitle ?: leaderType ?: "",
        constituency = jurisdictionName ?: responsibilityArea ?: "",
        party = partyAbbreviation ?: partyName ?: "",
        rating = overallScore ?: 0.0,
        reviews = overallRatingCount ?: 0,
        initials = displayName.split(" ").filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() },
        ratingGrowthPercentage = 0.0,
        leadertype = leaderType,
        electionIndex = electionIndex
    )
}
