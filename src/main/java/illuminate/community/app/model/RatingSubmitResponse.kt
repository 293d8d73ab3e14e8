/*
 * Wraps a rating-submit reply: success defaults to false, and message and RatingSubmitData are
 * optional.
 */
package illuminate.community.app.model

data class RatingSubmitResponse(

    val success: Boolean = false,
    val message: String? = null,
    val data: RatingSubmitData? = null
)
