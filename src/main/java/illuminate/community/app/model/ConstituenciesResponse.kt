/*
 * Carries a constituencies lookup result, with two ApiLocation lists read from the snake_case keys
 * mp_constituencies and mla_constituencies.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Without arguments it builds an unsuccessful response with empty lists and no message.
 */
data class ConstituenciesResponse(
    val success: Boolean = false,
    @SerializedName("mp_constituencies")
    val mpConstituencies: List<ApiLocation> = emptyList(),
    @SerializedName("mla_constituencies")
    val mlaConstituencies: List<ApiLocation> = emptyList(),
    val message: String? = null
)
