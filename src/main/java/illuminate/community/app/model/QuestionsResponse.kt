package illuminate.community.app.model

/**
 * Every field has a default, so a response without success reads as false and data stays null.
 */
data class QuestionsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: QuestionsData? = null
)
