package illuminate.community.app.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Animates the pager to the given category page and suspends until the scroll ends.
 */
internal suspend fun scrollCategoryPageIntoView(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
