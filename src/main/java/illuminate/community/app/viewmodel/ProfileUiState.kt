/*
 * Holds the loaded profile, loading flag, error message and account-deletion progress flag.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.ProfileResponse

data class ProfileUiState(
    val profile: ProfileResponse? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val deletingAccount: Boolean = false
)
