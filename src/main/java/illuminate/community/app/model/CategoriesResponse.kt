package illuminate.community.app.model

// -------- Categories DTOs --------

data class CategoriesResponse(
    val success: Boolean = false,
    val data: List<ApiCategory> = emptyList(),
    val message: String? = null
)
