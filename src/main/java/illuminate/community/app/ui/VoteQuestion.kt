/*
 * One vote question with its text keyed by string, and any earlier answer; rating and yes/no
 * default to null, comment to empty.
 */
package illuminate.community.app.ui

data class VoteQuestion(
    val id: Int,
    val type: VoteQuestionType,
    val translations: Map<String, String>,
    val categoryId: Int?,
    val existingRating: Double? = null,
    val existingYesNo: Boolean? = null,
    val existingComment: String = ""
)
