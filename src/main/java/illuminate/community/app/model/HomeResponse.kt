package illuminate.community.app.model

/**
 * Response envelope for the home data: a success flag, the [HomeData]
 * payload and an optional message.
 */
data class HomeResponse(
    val success: Boolean = false,
    val data: HomeData? = null,
    val message: String? = null
)
