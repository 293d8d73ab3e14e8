/*
 * Binds one leader to a click callback, so calling it with no arguments reports that leader.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.ApiCategoryLeader

internal class LeaderCardClickHandler(
    private val onLeaderClick: (ApiCategoryLeader) -> Unit,
    private val leader: ApiCategoryLeader,
) : () -> Unit {
    override fun invoke() {
        onLeaderClick(leader)
    }
}
