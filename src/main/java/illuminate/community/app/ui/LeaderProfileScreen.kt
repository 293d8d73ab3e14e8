/*
 * Shows one leader's profile from LeaderProfileViewModel as a spinner, an error panel or a lazy
 * list: the header, the overall rating, action buttons, the star distribution, per-item ratings,
 * recent reviews and similar leaders. The API leader is converted once per composition with
 * toUiLeader, and that Leader is what the Questions, Reviews, Rate, Issues and Appeals callbacks
 * receive. Tapping a similar leader passes its id to onLeaderClick. Because the list state is
 * keyed on leaderId, a new id opens at the top of its own list.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.LeaderProfileSource
import illuminate.community.app.navIcon
import illuminate.community.app.pageBackground
import illuminate.community.app.toUiLeader
import illuminate.community.app.viewmodel.LeaderProfileViewModel
import java.util.Locale

/**
 * source records where the profile was opened from; Back is the caller's back stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderProfileScreen(
    leaderId: Int,
    source: LeaderProfileSource,
    onBack: () -> Unit,
    onLeaderClick: (Int) -> Unit,
    onQuestions: (Leader) -> Unit,
    onReviews: (Leader) -> Unit,
    onRate: (Leader) -> Unit,
    onIssues: (Leader) -> Unit,
    onAppeals: (Leader) -> Unit,
    viewModel: LeaderProfileViewModel = viewModel()
) {
    // Loading, error and data all come from this one state flow.
    val state by viewModel.state.collectAsState()

    // Reloads whenever the screen is shown again, so a new rating appears after a vote.
    LaunchedEffect(leaderId) {
        // The effect is keyed on leaderId, so opening a similar leader in place also loads that
        // leader.
        viewModel.loadLeaderProfile(leaderId)
    }

    val profile = state.data
    // A similar leader's profile replaces this one in place: it opens at its top, even when its
    // load ends before a loading frame shows.
    val listState = remember(leaderId) { LazyListState() }
    // This is null when there is no profile or the profile has no leader, which routes the screen
    // to the error panel.
    val leader = profile?.leader?.toUiLeader()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(leader?.name ?: "Leader") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { padding ->
        // Nothing loaded and no error yet also means the load is about to start.
        if (state.isLoading || (profile == null && state.error == null)) {
            // A centered spinner is shown while loading and before the first load has begun.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (state.error != null || profile == null || leader == null) {
            // This panel also covers a loaded profile whose leader is missing, showing the
            // fallback text.
            Column(
                modifier = Modifier.fillMaxSize().background(pageBackground).padding(padding).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // With no error message, the generic fallback text is shown.
                Text(text = state.error ?: "Unable to load leader.", color = Color.Red)
            }
        } else {
            // The conversion reruns only when a different profile object arrives.
            val similarLeaders = remember(profile) { profile.similarLeaders.map { it.toUiLeader() } }
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    Text(text = leader.name, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    // The API party name is preferred over the converted party; blank position,
                    // constituency or party lines are dropped.
                    listOf(leader.position, leader.constituency, profile.leader?.partyName ?: leader.party)
                        .filter { it.isNotBlank() }
                        .forEach { Text(text = it) }
                }
                item {
                    // A missing rating shows "0.0 ★". Locale.US keeps the dot, so 3.76 shows "3.8
                    // ★".
                    Text(
                        text = String.format(Locale.US, "%.1f ★", profile.overallRating ?: 0.0),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(text = "${profile.overallRatingCount ?: 0} ratings")
                }
                // The five action buttons sit in two rows and pass the converted leader.
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { onQuestions(leader) }) { Text("Questions") }
                        Button(onClick = { onReviews(leader) }) { Text("Reviews") }
                        Button(onClick = { onRate(leader) }) { Text("Rate") }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { onIssues(leader) }) { Text("Issues") }
                        Button(onClick = { onAppeals(leader) }) { Text("Appeals") }
                    }
                }
                profile.ratingDistribution?.let { distribution ->
                    item {
                        ProfileSectionTitle("Rating distribution")
                        // The rows run from five stars down to one.
                        listOf(
                            5 to distribution.fiveStar,
                            4 to distribution.fourStar,
                            3 to distribution.threeStar,
                            2 to distribution.twoStar,
                            1 to distribution.oneStar
                        ).forEach { (stars, count) -> Text("$stars ★  $count") }
                    }
                }
                if (profile.leadershipRatings.isNotEmpty()) {
                    // Each rating becomes its own lazy item after a single header item; the two
                    // sections below follow the same pattern.
                    item { ProfileSectionTitle("Leadership ratings") }
                    profile.leadershipRatings.forEach { rating ->
                        item { RatingLine(rating.name, rating.rating, rating.ratingsCount) }
                    }
                }
                if (profile.questions.isNotEmpty()) {
                    item { ProfileSectionTitle("Question ratings") }
                    profile.questions.forEach { question ->
                        item { RatingLine(question.question, question.rating, question.ratingsCount) }
                    }
                }
                if (profile.reviews.isNotEmpty()) {
                    item { ProfileSectionTitle("Recent reviews") }
                    profile.reviews.forEach { review ->
                        item { ReviewCard(review) }
                    }
                }
                if (similarLeaders.isNotEmpty()) {
                    item {
                        ProfileSectionTitle("Similar leaders")
                        // The row content is built once per list and callback. A similar leader
                        // whose id is null ignores taps.
                        val content = remember(similarLeaders, onLeaderClick) {
                            LeaderItemsContent(similarLeaders) { similar -> similar.id?.let(onLeaderClick) }
                        }
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Keys use the leader's id, or its name when the id is null.
                            items(
                                count = similarLeaders.size,
                                key = LeaderItemsKey({ it.id ?: it.name }, similarLeaders),
                                contentType = LeaderItemsContentType(LeaderItemsNull, similarLeaders)
                            ) { index ->
                                content(this, index)
                            }
                        }
                    }
                }
            }
        }
    }
}

// One rated line: its label, the average in stars and the ratings count.
@Composable
private fun RatingLine(label: String?, rating: Double?, count: Int?) {
    // The label "Roads", rating 4.0 and count 12 give "Roads  4.0 ★  (12)". Missing values become
    // an empty label, 0.0 and 0.
    Text(text = "${label ?: ""}  " + String.format(Locale.US, "%.1f ★", rating ?: 0.0) + "  (${count ?: 0})")
}

/**
 * This is the bold section heading; its top padding separates it from the item above.
 */
@Composable
private fun ProfileSectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 8.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

// A similar leader: name, position and rating; a tap opens that leader.
@Composable
fun SimilarLeaderCard(leader: Leader, onClick: () -> Unit) {
    // The fixed 160dp width gives the cards in the similar-leaders row one size, and the whole
    // card is clickable.
    Card(modifier = Modifier.width(160.dp).clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = leader.name, fontWeight = FontWeight.Bold)
            Text(text = leader.position, fontSize = 12.sp)
            // The rating is formatted with one decimal and a dot, as in "4.2 ★".
            Text(text = String.format(Locale.US, "%.1f ★", leader.rating))
        }
    }
}
