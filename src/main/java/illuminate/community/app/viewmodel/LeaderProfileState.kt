/*
 * Immutable snapshot of the leader profile screen: fetched data, loading flag and error message.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.LeaderProfileData

data class LeaderProfileState(
    val data: LeaderProfileData? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
