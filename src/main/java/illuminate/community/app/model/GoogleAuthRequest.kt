/*
 * Request body that sends a Google ID token under the key credential, plus latitude and longitude.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

data class GoogleAuthRequest(
    @SerializedName("credential") val idToken: String,
    val latitude: Double,
    val longitude: Double
)
