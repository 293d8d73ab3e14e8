/*
 * Shows one leader's profile questions. The screen composable observes the view model's state,
 * asks it to load questions for the leader's id, and picks one of three bodies: a spinner while
 * loading, a red error message, or a scrolling list. The list starts with the leader's name and
 * has one card per question, drawn by QuestionItem. QuestionItem reads only the question it is
 * given and substitutes empty text or zero for missing fields.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CardDefaults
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
import illuminate.community.app.appBarTitle
import illuminate.community.app.navIcon
import illuminate.community.app.model.ProfileQuestion
import illuminate.community.app.pageBackground
import illuminate.community.app.viewmodel.LeaderQuestionsViewModel
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderQuestionsScreen(
    leader: Leader,
    onBack: () -> Unit,
    viewModel: LeaderQuestionsViewModel = viewModel()
) {
    // collectAsState recomposes the screen each time the view model emits a new state, and the
    // loading, error and list branches are chosen from that one snapshot.
    val state by viewModel.state.collectAsState()

    // Keyed on leader.id, so the load runs once on entry and again only when a different leader id
    // is passed in. A null id triggers no load, leaving the view model's state as it was.
    LaunchedEffect(leader.id) {
        leader.id?.let { viewModel.loadQuestions(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { appBarTitle(Modifier) },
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
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (state.error != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(pageBackground)
                    .padding(padding)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = state.error ?: "Unable to load questions.", color = Color.Red)
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The header prefers the name from the loaded state when it has non-whitespace
                // text. Otherwise it falls back to the name on the Leader argument, for example
                // while the state name is still blank.
                item {
                    Text(
                        text = if (state.leaderName.isNotBlank()) state.leaderName else leader.name,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Compose needs these keys to be unique within the list so each card keeps its
                // identity across updates. Questions with an id use it, and those without fall
                // back to their hash code.
                items(state.questions, key = { it.id ?: it.hashCode() }) { question ->
                    QuestionItem(question)
                }
            }
        }
    }
}

@Composable
private fun QuestionItem(question: ProfileQuestion) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFC4FFD5))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // A null question text renders as an empty line rather than failing.
            Text(text = question.question ?: "", fontSize = 15.sp, fontWeight = FontWeight.Medium)
            
            // The category line is left out entirely when it is null, empty or whitespace only.
            // This check also lets the Text below use category as non-null.
            if (!question.category.isNullOrBlank()) {
                Text(
                    text = question.category,
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color(0xFF007A43),
                    fontSize = 12.sp
                )
            }

            // A missing rating is shown as 0.00 rather than hiding the row.
            val rating = question.rating ?: 0.0
            Row(
                modifier = Modifier.padding(top = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Locale.US fixes the decimal separator, so 4.5 renders as "4.50" on every device
                // instead of "4,50" in comma locales. Values are rounded to two places, so 3.456
                // becomes "3.46".
                Text(
                    text = String.format(Locale.US, "%.2f", rating),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "  ★",
                    color = Color(0xFFFFB400),
                    fontWeight = FontWeight.Bold
                )
                // A missing count shows as "0 ratings". The label is fixed, so a count of 1 reads
                // "1 ratings".
                Text(
                    text = "  ${question.ratingsCount ?: 0} ratings",
                    color = Color.Black,
                    fontSize = 12.sp
                )
            }
        }
    }
}
