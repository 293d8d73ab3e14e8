package illuminate.community.app.model

// ─── Rating version / questions ──────────────────────────────────────────

data class ApiRatingVersion(
    val id: Int? = null,
    val name: String? = null,
    val version: String? = null
)
