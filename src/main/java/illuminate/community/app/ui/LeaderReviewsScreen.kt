/*
 * Lists a leader's reviews from LeaderReviewsViewModel, loading them when the leader's id changes.
 * The screen shows a spinner while loading, a single centered panel for an error or an empty
 * result, and otherwise a header with the leader's name followed by one ReviewCard per review.
 * ReviewCard is internal because the profile screen uses it for its recent reviews too.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.model.ProfileReview
import illuminate.community.app.navIcon
import illuminate.community.app.pageBackground
import illuminate.community.app.viewmodel.LeaderReviewsViewModel

/**
 * Back only calls onBack; this screen keeps no navigation state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderReviewsScreen(
    leader: Leader,
    onBack: () -> Unit,
    viewModel: LeaderReviewsViewModel = viewModel()
) {
    // The loading flag, error, reviews and leader name all come from this one state.
    val state by viewModel.state.collectAsState()

    // A null id never triggers a load.
    LaunchedEffect(leader.id) {
        leader.id?.let { viewModel.loadReviews(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Reviews") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { padding ->
        if (state.isLoading) {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (state.error != null || state.reviews.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().background(pageBackground).padding(padding).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                if (state.error != null) {
                    // state is a delegated value, so the check above does not smart-cast here, and
                    // the elvis supplies a String.
                    Text(text = state.error ?: "", color = Color.Red)
                } else {
                    Text("No reviews yet.")
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    Text(
                        text = state.leaderName.ifBlank { leader.name },
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Reviews are addressed by position; no key is given.
                items(state.reviews) { review ->
                    ReviewCard(review)
                }
            }
        }
    }
}

// One review: reviewer, date, stars, the question it answers and the comment.
@Composable
internal fun ReviewCard(review: ProfileReview) {
    // Each card shows the name, the stars and date, then any question and comment.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            // A review with no name shows as "Anonymous".
            Text(text = review.name ?: "Anonymous", fontWeight = FontWeight.Bold)
            // The star count is clamped to 0..5: 7 shows five stars, while -2 or null shows none.
            // The date follows, or nothing when it is missing.
            Text(text = "★".repeat((review.rating ?: 0).coerceIn(0, 5)) + "  " + (review.date ?: ""), fontSize = 12.sp)
            // A blank question or comment is left out rather than shown as an empty line.
            review.question?.takeIf { it.isNotBlank() }?.let { Text(text = it, fontSize = 12.sp) }
            review.comment?.takeIf { it.isNotBlank() }?.let { Text(text = it) }
        }
    }
}
