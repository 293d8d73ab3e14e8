package illuminate.community.app.model

/**
 * No defaults: a credential and both coordinates are always required.
 */
data class GoogleAuthRequest(
    val credential: String,
    val latitude: Double,
    val longitude: Double
)
