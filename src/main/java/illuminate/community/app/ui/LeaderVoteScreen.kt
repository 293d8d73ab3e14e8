/*
 * Builds the rating form for one leader. LeaderVoteScreen reads the view model's state and copies
 * the saved ratings, yes/no answers and comments onto each question. It passes the categories, the
 * shared screen state and three save callbacks to LeaderVoteScreenItemContent, which draws one
 * lazy-list row per category. VoteCategoryCard draws a single category from these values and
 * reports each tap through its callbacks. Questions are loaded when the leader id changes, and
 * again from the Retry button. The user's own ratings load only when the leader id is not null.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.navIcon
import illuminate.community.app.viewmodel.LeaderVoteViewModel

/**
 * The leader's rating questions by category, one category expanded at a time; each answer and
 * comment is saved per question through the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderVoteScreen(leader: Leader, onBack: () -> Unit) {
    // The key gives each leader id its own view model in the store, so opening another leader does
    // not reuse the previous leader's answers. A null id yields the key "leader-vote-null".
    val viewModel: LeaderVoteViewModel = viewModel(key = "leader-vote-${leader.id}")
    val uiState by viewModel.uiState.collectAsState()

    // -1 means no category is expanded; the state objects are handed to LeaderVoteScreenItemContent.
    val expandedCategoryId = remember { mutableIntStateOf(-1) }
    // The initial language is "english". A question with no "english" entry falls back to its
    // first translation in VoteCategoryCard.
    val selectedLanguage = remember { mutableStateOf("english") }
    // Keyed by question id. An absent entry counts as hidden.
    val visibleComments = remember { mutableStateMapOf<Int, Boolean>() }
    // Drafts typed but not yet saved, keyed by question id. Without an entry the field shows the
    // saved comment.
    val commentTexts = remember { mutableStateMapOf<Int, String>() }
    var languageMenuOpen by remember { mutableStateOf(false) }

    // Runs on first composition and again whenever leader.id changes. Questions load even for a
    // null id, but ratings are only requested for a real one.
    LaunchedEffect(leader.id) {
        viewModel.loadQuestions()
        leader.id?.let { viewModel.loadMyRatings(it) }
    }

    // The answers the view model holds are shown on the questions, so a new answer shows at once.
    val categories = uiState.categories.map { category ->
        category.copy(questions = category.questions.map { question ->
            question.copy(
                existingRating = uiState.ratings[question.id],
                existingYesNo = uiState.yesNoAnswers[question.id],
                existingComment = uiState.comments[question.id].orEmpty()
            )
        })
    }
    // The menu offers every translation key found on any question, in order of first appearance.
    // For example, questions with {english, hindi} and {english} give [english, hindi].
    val languages = categories.flatMap { it.questions }.flatMap { it.translations.keys }.distinct()

    // Rebuilt on every recomposition, so the rows always get the latest merged categories. The
    // callbacks forward leader id, question id and value unchanged to the view model.
    val content = LeaderVoteScreenItemContent(
        categories,
        visibleComments,
        commentTexts,
        leader,
        { leaderId, questionId, rating -> viewModel.saveRating(leaderId, questionId, rating) },
        { leaderId, questionId, answer -> viewModel.saveYesNo(leaderId, questionId, answer) },
        { leaderId, questionId, comment -> viewModel.saveComment(leaderId, questionId, comment) },
        expandedCategoryId,
        selectedLanguage
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Rate ${leader.name}") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The language menu is hidden when no question carries any translation.
            if (languages.isNotEmpty()) {
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    TextButton(onClick = { languageMenuOpen = true }) {
                        Text(text = "Language: ${languageLabel(selectedLanguage.value)}")
                    }
                    DropdownMenu(expanded = languageMenuOpen, onDismissRequest = { languageMenuOpen = false }) {
                        languages.forEach { language ->
                            DropdownMenuItem(
                                text = { Text(text = languageLabel(language)) },
                                onClick = {
                                    selectedLanguage.value = language
                                    languageMenuOpen = false
                                }
                            )
                        }
                    }
                }
            }
            // A dismissible message; Dismiss clears it in the view model.
            uiState.errorMessage?.let { message ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = message, color = Color.Red, modifier = Modifier.weight(1f))
                    TextButton(onClick = { viewModel.clearError() }) { Text(text = "Dismiss") }
                }
            }
            uiState.loadError?.let { message ->
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    Text(text = message, color = Color.Red)
                    // Retry clears the load error first, then repeats the same two loads as the
                    // launch effect, with ratings again only for a non-null id.
                    Button(onClick = {
                        viewModel.clearLoadError()
                        viewModel.loadQuestions()
                        leader.id?.let { viewModel.loadMyRatings(it) }
                    }) { Text(text = "Retry") }
                }
            }
            if (uiState.isSaving) {
                Text(text = "Saving...", modifier = Modifier.padding(horizontal = 16.dp), fontSize = 12.sp)
            }
            // The spinner replaces the list only while nothing has been loaded yet. A reload with
            // categories on hand keeps the list visible.
            if (uiState.isLoading && categories.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // One row per category, so count follows the merged category list. Keys and
                    // content types come from the helpers given the same list.
                    items(
                        count = categories.size,
                        key = LeaderVoteScreenItemKey(LeaderVoteScreenDefaultKey, categories),
                        contentType = LeaderVoteScreenItemContentType(LeaderVoteScreenDefaultKey, categories)
                    ) { i -> content.invoke(this, i, currentComposer, 0) }
                }
            }
        }
    }
}

// "english" is shown as "English".
private fun languageLabel(language: String): String = language.replaceFirstChar { it.uppercase() }

/**
 * One rating category: its header toggles it open; open, it lists the questions in the chosen
 * language with stars or yes/no buttons, and a comment field per question.
 */
@Composable
fun VoteCategoryCard(
    category: VoteCategory,
    isExpanded: Boolean,
    selectedLanguage: String,
    visibleComments: SnapshotStateMap<Int, Boolean>,
    commentTexts: SnapshotStateMap<Int, String>,
    onToggleExpand: () -> Unit,
    onRatingChanged: (Int, Double) -> Unit,
    onYesNoChanged: (Int, Boolean) -> Unit,
    onToggleComments: (Int, Boolean) -> Unit,
    onCommentTextChange: (Int, String) -> Unit,
    onCommentSave: (Int, String) -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The whole header row is the toggle target, not just the arrow icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggleExpand),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // A null name renders as empty text, and a blank description is left out
                    // entirely.
                    Text(text = category.name.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    if (category.description.isNotBlank()) {
                        Text(text = category.description, fontSize = 12.sp, color = Color.Gray)
                    }
                }
                Icon(
                    imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = if (isExpanded) "Collapse" else "Expand"
                )
            }
            // Question rows are only composed while the card is expanded. Collapsing drops them,
            // but drafts survive in the maps held by the screen.
            if (isExpanded) {
                category.questions.forEach { question ->
                    Column(modifier = Modifier.padding(top = 12.dp)) {
                        // Prefers the chosen language, then the first translation in map order,
                        // then empty text when a question has none.
                        Text(
                            text = question.translations[selectedLanguage]
                                ?: question.translations.values.firstOrNull().orEmpty(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                        when (question.type) {
                            // Five star buttons; a tap sends that star number as a Double. A star
                            // is lit when its number is at most the saved rating, so 3.0 lights
                            // stars 1 to 3 and a null rating lights none.
                            VoteQuestionType.STAR -> Row {
                                (1..5).forEach { star ->
                                    IconButton(onClick = { onRatingChanged(question.id, star.toDouble()) }) {
                                        Icon(
                                            imageVector = Icons.Filled.Star,
                                            contentDescription = "$star star",
                                            tint = if (star <= (question.existingRating ?: 0.0)) Color(0xFFFFB300) else Color.LightGray
                                        )
                                    }
                                }
                            }
                            // The saved answer is drawn as a filled button and the other as
                            // outlined. A null answer leaves both outlined. Tapping the already
                            // chosen answer sends it again.
                            VoteQuestionType.YES_NO -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                listOf(true to "Yes", false to "No").forEach { (answer, label) ->
                                    if (question.existingYesNo == answer) {
                                        Button(onClick = { onYesNoChanged(question.id, answer) }) { Text(text = label) }
                                    } else {
                                        OutlinedButton(onClick = { onYesNoChanged(question.id, answer) }) { Text(text = label) }
                                    }
                                }
                            }
                        }
                        // Only an explicit true shows the field; a missing entry counts as hidden.
                        val commentVisible = visibleComments[question.id] == true
                        TextButton(onClick = { onToggleComments(question.id, !commentVisible) }) {
                            Text(text = if (commentVisible) "Hide comment" else "Add comment")
                        }
                        if (commentVisible) {
                            // A draft wins over the saved comment even when it is an empty string,
                            // so clearing the field does not bring the saved text back.
                            val text = commentTexts[question.id] ?: question.existingComment
                            OutlinedTextField(
                                value = text,
                                onValueChange = { onCommentTextChange(question.id, it) },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text(text = "Comment") }
                            )
                            // Saves exactly what the field shows, which is the unchanged saved
                            // comment if nothing was typed.
                            Button(onClick = { onCommentSave(question.id, text) }) { Text(text = "Save comment") }
                        }
                    }
                }
            }
        }
    }
}
