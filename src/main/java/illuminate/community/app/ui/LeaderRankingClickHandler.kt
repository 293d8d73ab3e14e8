/*
 * Binds one ApiLeader to a click callback, so calling it with no arguments reports that leader.
 */
package illuminate.community.app.ui

import illuminate.community.app.model.ApiLeader

internal class LeaderRankingClickHandler(
    private val onLeaderClick: (ApiLeader) -> Unit,
    private val leader: ApiLeader,
) : () -> Unit {
    override fun invoke() {
        onLeaderClick(leader)
    }
}
