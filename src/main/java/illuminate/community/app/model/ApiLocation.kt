/*
 * Carries a location's id, name and pc_code, all optional.
 */
package illuminate.community.app.model

data class ApiLocation(
    val id: Int? = null,
    val name: String? = null,
    val pc_code: Int? = null
)
