/*
 * Shows leader rankings in tabs backed by a horizontal pager, with one page per category label.
 * The tab row and the pager share one pager state: a tab tap scrolls the pager, and the page the
 * pager settles on asks the view model to load that label. Each page reads its entry from the view
 * model's map, keyed by tab label, and LeadersPage turns it into a spinner, an error with Retry,
 * an empty notice or a list. A tapped ApiLeader is converted with toUiLeader before it reaches the
 * caller.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.model.ApiLeader
import illuminate.community.app.navIcon
import illuminate.community.app.pageBackground
import illuminate.community.app.toUiLeader
import illuminate.community.app.viewmodel.LeadersCategoryState
import illuminate.community.app.viewmodel.LeadersViewModel
import kotlinx.coroutines.launch

// The tab labels, as LeadersViewModel.loadCategory expects them.
private val leaderTabs = listOf(
    "Overall", "MLA", "MP", "District Magistrates", "Mayors",
    "Chief Ministers", "Ministers", "Governors", "PM"
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeadersScreen(
    onBack: () -> Unit,
    onLeaderClick: (Leader) -> Unit,
    viewModel: LeadersViewModel = viewModel()
) {
    val categoryStates by viewModel.categoryStates.collectAsState()
    // The page count is taken from the tab list, so tab index and page index always match.
    val pagerState = rememberPagerState { leaderTabs.size }
    val scope = rememberCoroutineScope()

    // Loads the tab the pager settles on; the view model skips a tab already loaded.
    LaunchedEffect(pagerState.settledPage) {
        // Tied to settledPage, so a load starts only once the pager comes to rest. Pages swept
        // past during a scroll are not requested.
        viewModel.loadCategory(leaderTabs[pagerState.settledPage])
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Leaders") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The highlight follows currentPage, which moves during a swipe before the settled
            // page triggers a load.
            ScrollableTabRow(selectedTabIndex = pagerState.currentPage) {
                leaderTabs.forEachIndexed { index, label ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = { scope.launch { scrollLeadersPageIntoView(pagerState, index) } },
                        text = { Text(label) }
                    )
                }
            }
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                val category = leaderTabs[page]
                // The state is null until the view model has an entry for this label.
                LeadersPage(
                    state = categoryStates[category],
                    onRetry = { viewModel.loadCategory(category) },
                    onLeaderClick = { onLeaderClick(it.toUiLeader()) }
                )
            }
        }
    }
}

@Composable
private fun LeadersPage(
    state: LeadersCategoryState?,
    onRetry: () -> Unit,
    onLeaderClick: (ApiLeader) -> Unit
) {
    // The branches are checked in order. A loading state shows the spinner whatever its error or
    // leaders hold, and an error outranks an empty list.
    when {
        // No entry yet means the load has not started.
        state == null || state.isLoading -> Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator()
        }

        state.error != null -> Column(
            modifier = Modifier.fillMaxSize().background(pageBackground).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // state.error is known to be non-null in this branch, so it can be passed to Text
            // directly.
            Text(text = state.error, color = Color.Red)
            Button(onClick = onRetry) { Text("Retry") }
        }

        state.leaders.isEmpty() -> Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text("No leaders found.")
        }

        else -> {
            val leaders = state.leaders
            // The row content is rebuilt only when the leader list or the click callback changes.
            val content = remember(leaders, onLeaderClick) { LeaderRankingItemContent(leaders, onLeaderClick) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(
                    count = leaders.size,
                    key = LeaderRankingItemKey({ index, leader -> "$index:${(leader as ApiLeader).id}" }, leaders),
                    contentType = LeaderRankingItemContentType(leaders)
                ) { index ->
                    with(content) { Content(index) }
                }
            }
        }
    }
}
