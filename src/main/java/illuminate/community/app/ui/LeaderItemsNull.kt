package illuminate.community.app.ui

import illuminate.community.app.Leader

// Content type used when none is given: always null.
object LeaderItemsNull : Function1<Leader, Nothing?> {
    /**
     * Ignores the leader, so every card shares the same content type.
     */
    override fun invoke(leader: Leader): Nothing? = null
}
