/*
 * Renders the demand at a list index as a DemandCard, passing the moderation state and logged-in
 * user id through unchanged.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import illuminate.community.app.model.Demand

/**
 * Keying remember on onDemandClick and demand reuses the same click lambda across recompositions
 * until either one changes.
 */
internal class DemandScreenItem(private val items: List<Demand>, private val onDemandClick: (demand: Demand) -> Unit, private val moderationState: ModerationSheetState?, private val loggedInUserId: Int?) { @Composable operator fun invoke(lazyItemScope: LazyItemScope, index: Int) { val demand = items[index]; DemandCard(demand, remember(onDemandClick, demand) { { onDemandClick(demand) } }, moderationState, loggedInUserId) } }
