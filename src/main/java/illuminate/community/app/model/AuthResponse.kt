package illuminate.community.app.model

// -------- Authentication DTOs --------

data class AuthResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: AuthData? = null
)
