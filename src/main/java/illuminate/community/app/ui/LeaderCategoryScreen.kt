/*
 * Shows the ranked leaders of one rating category, with one pager page per leader type and a row
 * of chips that mirror and move the pager. Whenever the category or the settled page changes, the
 * view model loads that category and type. Every page renders the same single state, so pages next
 * to the settled one show its data while the user swipes. Each page shows a spinner, an error with
 * retry, or optional statistics followed by the ranked list. A tapped leader's id is passed up to
 * the caller, and leaders without an id are ignored.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.model.ApiCategoryLeader
import illuminate.community.app.model.ApiCategoryStatistics
import illuminate.community.app.navIcon
import illuminate.community.app.viewmodel.LeaderCategoryState
import illuminate.community.app.viewmodel.LeaderCategoryViewModel
import java.util.Locale
import kotlinx.coroutines.launch

// Chip label to the leader type the category leaders API expects; the first is the default.
private val categoryLeaderTypes = listOf(
    "MLA" to "MLA",
    "MP" to "MP",
    "Chief Ministers" to "CM",
    "Ministers" to "ministers",
    "District Magistrates" to "DM",
    "Mayors" to "mayors",
    "Governors" to "governors",
    "PM" to "PM"
)

/**
 * The view model has a default so a caller can pass its own instance; otherwise the screen obtains
 * one with viewModel().
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderCategoryScreen(
    categoryId: Int,
    title: String,
    onBack: () -> Unit,
    onLeaderClick: (Int) -> Unit,
    viewModel: LeaderCategoryViewModel = viewModel()
) {
    val state by viewModel.state.collectAsState()
    // The page count equals the number of leader types, so every page index also indexes
    // categoryLeaderTypes.
    val pagerState = rememberPagerState { categoryLeaderTypes.size }
    val scope = rememberCoroutineScope()

    // One page per leader type; the type the pager settles on is loaded.
    LaunchedEffect(categoryId, pagerState.settledPage) {
        // settledPage changes only once scrolling stops, so swiping across several pages loads
        // only the page where the pager comes to rest.
        viewModel.loadCategory(categoryId, categoryLeaderTypes[pagerState.settledPage].second)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chip selection follows currentPage, which updates mid-swipe, while loading
                // follows settledPage. A chip tap starts the page scroll in the screen's coroutine
                // scope, because composition cannot suspend.
                categoryLeaderTypes.forEachIndexed { index, (label, _) ->
                    FilterChip(
                        selected = pagerState.currentPage == index,
                        onClick = { scope.launch { scrollCategoryPageIntoView(pagerState, index) } },
                        label = { Text(label) }
                    )
                }
            }
            // The page index is not used. Every page draws the same state, and retry reloads the
            // type of the settled page.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) {
                CategoryLeadersPage(
                    state = state,
                    onRetry = { viewModel.loadCategory(categoryId, categoryLeaderTypes[pagerState.settledPage].second) },
                    onLeaderClick = { leader -> leader.id?.let(onLeaderClick) }
                )
            }
        }
    }
}

@Composable
private fun CategoryLeadersPage(
    state: LeaderCategoryState,
    onRetry: () -> Unit,
    onLeaderClick: (ApiCategoryLeader) -> Unit
) {
    // Order matters: loading is checked before error, so a retry replaces the error with the
    // spinner.
    when {
        state.isLoading -> Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator()
        }

        state.error != null -> Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(text = state.error, color = Color.Red)
            Button(onClick = onRetry) { Text("Retry") }
        }

        else -> {
            val leaders = state.leaders
            // Remembered on the list and the callback, so the same content object is reused until
            // one of them changes.
            val content = remember(leaders, onLeaderClick) { LeaderCardItemContent(leaders, onLeaderClick) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp)
            ) {
                // The statistics card is shown only when the state carries statistics.
                state.statistics?.let { statistics ->
                    item { CategoryStatistics(statistics) }
                }
                // With an empty list, the text item is added and the following items call adds
                // zero rows.
                if (leaders.isEmpty()) {
                    item { Text("No leaders found.") }
                }
                // Keys combine position and id. For example, index 0 with id 42 gives "0:42", and
                // a null id gives "0:null". This keeps keys distinct even when ids repeat or are
                // missing, but a leader that moves position gets a new key.
                items(
                    count = leaders.size,
                    key = LeaderCardItemKey({ index, leader -> "$index:${(leader as ApiCategoryLeader).id}" }, leaders),
                    contentType = LeaderCardItemContentType(leaders)
                ) { index ->
                    with(content) { Content(index) }
                }
            }
        }
    }
}

@Composable
private fun CategoryStatistics(statistics: ApiCategoryStatistics) {
    Card(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Leaders: ${statistics.leaderCount}")
            Text("Ratings: ${statistics.ratingCount}")
            // Locale.US fixes the dot as the decimal separator, and %.2f rounds to two places, so
            // 3.456 is shown as "3.46".
            Text("Average score: " + String.format(Locale.US, "%.2f", statistics.averageScore))
            Text("Highest score: " + String.format(Locale.US, "%.2f", statistics.highestScore))
        }
    }
}

// One ranked leader of the category: rank, name, position, party, category score and rating count.
@Composable
fun CategoryLeaderCard(rank: Int, leader: ApiCategoryLeader, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The rank is passed in by the caller and is not computed from the score.
            Text(text = "#$rank", fontWeight = FontWeight.Bold)
            Column(modifier = Modifier.weight(1f)) {
                Text(text = leader.name ?: "", fontWeight = FontWeight.Bold)
                // Position, jurisdiction and party are joined with dots, with the party
                // abbreviation preferred over the full name. Missing parts are dropped.
                Text(text = listOfNotNull(leader.positionTitle, leader.jurisdictionName, leader.partyAbbreviation ?: leader.partyName).joinToString(" · "))
            }
            Column(horizontalAlignment = Alignment.End) {
                // A missing category score is shown as "0.00 ★", and a missing rating count as "0
                // ratings".
                Text(text = String.format(Locale.US, "%.2f ★", leader.categoryScore ?: 0.0))
                Text(text = "${leader.ratingCount ?: 0} ratings")
            }
        }
    }
}
