/*
 * Shows a leader's issues and switches in place between three views, the list, one issue's detail
 * and the report form, using only two local states: openIssueId and reporting. All three views
 * share one IssueViewModel, so the list loaded on entry is still there when the detail or the form
 * closes. Paging is driven by a snapshotFlow over the list's layout. The form reads the same
 * uiState and closes itself once saveSuccessful turns true. Cards forward long presses to one
 * moderation sheet state, whose host is composed after whichever view is showing.
 */
package illuminate.community.app.ui

import android.location.Location
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.model.Issue
import illuminate.community.app.model.SaveIssueRequest
import illuminate.community.app.viewmodel.IssueUiState
import illuminate.community.app.viewmodel.IssueViewModel
import java.util.Locale

/**
 * A leader's issues: category chips filtering the list, cards paging on at the end of the list,
 * Refresh, and the report form. A card tap opens IssueDetailScreen; Back returns to the list.
 */
@Composable
fun LeaderIssuesScreen(
    leader: Leader,
    onBack: () -> Unit,
    viewModel: IssueViewModel = viewModel()
) {
    // One snapshot of the view model state, read by the list here and passed down to the form.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Null means no category filter; the same value is passed to paging, Refresh and the chip
    // content, so all three load with one filter.
    val selectedCategoryId = remember { mutableStateOf<Int?>(null) }
    val listState = rememberLazyListState()
    val moderationState = rememberModerationSheetState()
    // The user id is read asynchronously, so it is null until UserPreferences returns, and cards
    // composed before then receive a null loggedInUserId.
    val loggedInUserId by produceState<Int?>(null) { value = UserPreferences(context).getUserId() }
    // A non-null id shows that issue's detail instead of the list.
    var openIssueId by remember { mutableStateOf<Int?>(null) }
    var reporting by remember { mutableStateOf(false) }
    // The save result is cleared before the form hides, so a leftover saveSuccessful cannot close
    // the form the next time it opens, and an old save error does not show under the list.
    val closeForm = {
        viewModel.clearSaveResult()
        reporting = false
    }

    // Loaded here, above the sub-screens, so returning from the detail or the form keeps the list
    // (with a saved issue first).
    LaunchedEffect(leader.id) {
        // Categories and issues are requested one after the other; the issue load passes no page
        // and no category.
        viewModel.loadIssueCategories(leader.id)
        viewModel.loadIssues(leaderId = leader.id)
    }

    // Asks for the next page once the last visible card is within 3 of the end. The view model
    // drops the call while a page loads or past the last page.
    LaunchedEffect(listState) {
        // This re-emits whenever the last visible index or the item count changes. For example,
        // with 20 cards loaded, a last visible index of 17 meets 17 >= 20 - 3 and asks for the
        // next page. An empty list has no visible item, so nothing is asked.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.layoutInfo.totalItemsCount
        }.collect { (last, total) ->
            if (last != null && last >= total - 3) {
                // The page number is read from the view model's current value when the emission
                // arrives, not from the composed state.
                viewModel.loadIssues(
                    page = viewModel.uiState.value.currentPage + 1,
                    leaderId = leader.id,
                    categoryId = selectedCategoryId.value
                )
            }
        }
    }

    // The handler is active only while a sub-screen is open, so a Back on the list itself reaches
    // the outer handlers. It closes the form first, otherwise the detail.
    BackHandler(enabled = openIssueId != null || reporting) {
        if (reporting) closeForm() else {
            openIssueId = null
        }
    }

    // The value is copied to a local val because a delegated var cannot be smart-cast to Int in
    // the branch below.
    val issueId = openIssueId
    when {
        // The detail receives the same view model instance as the list, and its Back only clears
        // openIssueId.
        issueId != null -> IssueDetailScreen(
            issueId = issueId,
            onBack = { openIssueId = null },
            viewModel = viewModel
        )

        // closeForm serves both as Cancel and as the close action after a successful save.
        reporting -> ReportIssueForm(leader, state, viewModel, onClose = closeForm)

        else -> Column(modifier = Modifier.fillMaxSize()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This Back leaves the issues screen entirely, unlike the handler above.
                TextButton(onClick = onBack) { Text("Back") }
                Text(
                    text = "Issues: ${leader.name}",
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold
                )
                // Refresh keeps the selected category filter.
                TextButton(
                    onClick = {
                        viewModel.refreshIssues(
                            leaderId = leader.id,
                            categoryId = selectedCategoryId.value
                        )
                    }
                ) { Text("Refresh") }
            }

            // Clearing first means the form opens with no old error and no success flag that would
            // close it immediately.
            Button(
                onClick = {
                    viewModel.clearSaveResult()
                    reporting = true
                },
                modifier = Modifier.padding(horizontal = 16.dp)
            ) { Text("Report an issue") }

            // Only main categories: issues are filed under one, and category_id matches only those.
            val categories = state.issueCategories.filter { it.parentId == null }
            // Chips are keyed by category id, or by slug when the id is null.
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                items(
                    count = categories.size,
                    key = CategoryItemsKey({ it.id ?: it.slug }, categories),
                    contentType = CategoryItemsContentType(CategoryItemsNull, categories)
                ) { i -> CategoryItemsContent(categories, viewModel, leader.id, selectedCategoryId)(this, i) }
            }

            // Category errors share saveErrorMessage (see IssueViewModel.loadIssueCategories).
            (state.errorMessage ?: state.saveErrorMessage)?.let {
                // This shows the list error or, failing that, the save/category error.
                Text(text = it, color = Color.Red, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // The progress bar replaces the empty message, so "No issues yet." shows only when
            // nothing is loading and there is no error.
            if (state.isLoading || state.isRefreshing) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            } else if (state.issues.isEmpty() && state.errorMessage == null) {
                Text(text = "No issues yet.", modifier = Modifier.padding(16.dp))
            }

            // No key: a saved issue is put in front of the loaded pages, so a later page can hold
            // it again, and repeated keys would crash the list.
            val issues = state.issues
            // weight(1f) gives the list the height left below the header so it can scroll;
            // listState is the one the paging collector observes.
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp)
            ) {
                // Items are addressed by index only; IssueItemsContent receives the setter for
                // openIssueId, which opens the detail.
                items(
                    count = issues.size,
                    contentType = IssueItemsContentType(IssueItemsNull, issues)
                ) { i -> IssueItemsContent(issues, { openIssueId = it }, moderationState, loggedInUserId)(this, i) }
            }
        }
    }

    // The host is composed after the when, so the sheet is present whichever of the three views is
    // showing.
    ModerationBottomSheetHost(moderationState)
}

/**
 * The plain report form: category, title, description, priority, the device location and an
 * optional photo. On success the form closes and the saved issue stands first in the list.
 */
@Composable
private fun ReportIssueForm(
    leader: Leader,
    state: IssueUiState,
    viewModel: IssueViewModel,
    onClose: () -> Unit
) {
    // The context is needed by saveIssue, which also receives the photo Uri.
    val context = LocalContext.current
    // The form's fields live in this composable, so closing the form discards them.
    var categoryId by remember { mutableStateOf<Int?>(null) }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // The default matches the middle of the three priority chips.
    var priority by remember { mutableStateOf("medium") }
    var location by remember { mutableStateOf<Location?>(null) }
    var photoUri by remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick returns null, which keeps any photo chosen earlier.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) photoUri = uri
    }
    // The callback stores each location fix that rememberDeviceLocation delivers.
    val locate = rememberDeviceLocation { location = it }

    // Location is requested once when the form opens; the button below requests it again.
    LaunchedEffect(Unit) { locate() }
    // The effect is keyed on saveSuccessful, so it runs when the form opens and on each change,
    // and closes the form only when the flag is true.
    LaunchedEffect(state.saveSuccessful) {
        if (state.saveSuccessful) onClose()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = "Report an issue", style = MaterialTheme.typography.titleLarge)

        Text("Category")
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // Only top-level categories are offered here, the same filter the list chips use.
            state.issueCategories.filter { it.parentId == null }.forEach { category ->
                IssueCategoryChip(
                    label = category.name ?: "Category",
                    count = category.issuesCount,
                    selected = category.id != null && categoryId == category.id
                ) { categoryId = category.id }
            }
        }

        // Title and description are sent exactly as typed.
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            label = { Text("Title") },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = description,
            onValueChange = { description = it },
            label = { Text("Description") },
            modifier = Modifier.fillMaxWidth()
        )

        Text("Priority")
        Row {
            // The priority is sent as one of these lowercase strings.
            listOf("low", "medium", "high").forEach { level ->
                FilterChip(
                    selected = priority == level,
                    onClick = { priority = level },
                    label = { Text(level) },
                    modifier = Modifier.padding(end = 8.dp)
                )
            }
        }

        // The raw latitude and longitude doubles are shown unformatted.
        Text(
            location?.let { "Location: ${it.latitude}, ${it.longitude}" }
                ?: "Location not available yet."
        )
        OutlinedButton(onClick = locate) { Text("Use device location") }

        Text(if (photoUri != null) "Photo selected" else "No photo")
        OutlinedButton(onClick = { pickPhoto.launch("image/*") }) { Text("Choose photo") }

        // An error from a failed save stays on the form so the user can correct it and resubmit.
        state.saveErrorMessage?.let { Text(text = it, color = Color.Red) }

        // These locals let the null checks inside onClick smart-cast; leader.id may be null.
        val chosenCategoryId = categoryId
        val here = location
        val leaderId = leader.id
        // The enabled rule repeats the onClick checks and also requires non-blank text and no save
        // in progress. A title of only spaces keeps Submit disabled, while " Pothole " is sent
        // with its spaces.
        Button(
            onClick = {
                if (chosenCategoryId != null && here != null && leaderId != null) {
                    // photoUri is passed separately and may be null.
                    viewModel.saveIssue(
                        context,
                        SaveIssueRequest(
                            leaderId = leaderId,
                            issueTitle = title,
                            description = description,
                            categoryId = chosenCategoryId,
                            latitude = here.latitude,
                            longitude = here.longitude,
                            priority = priority
                        ),
                        photoUri
                    )
                }
            },
            enabled = !state.isSaving && chosenCategoryId != null && here != null &&
                leaderId != null && title.isNotBlank() && description.isNotBlank()
        ) { Text(if (state.isSaving) "Saving..." else "Submit") }
        // Cancel also clears the save result through onClose.
        TextButton(onClick = onClose) { Text("Cancel") }
    }
}

/**
 * One issue in a list. A tap opens it and a long press opens the moderation sheet for it; an
 * issue without an id only shows.
 */
@Composable
fun IssueCard(
    issue: Issue,
    onIssueClick: () -> Unit,
    moderationState: ModerationSheetState,
    loggedInUserId: Int?
) {
    val id = issue.id
    // Without an id the card gets no long-press modifier at all, so taps do nothing either. The
    // target user is reportedBy, else the reporter's id, else 0.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .then(
                if (id == null) Modifier else Modifier.moderationLongPress(
                    state = moderationState,
                    contentType = "issue",
                    contentId = id,
                    targetUserId = issue.reportedBy ?: issue.reporter?.id ?: 0,
                    loggedInUserId = loggedInUserId,
                    onTap = onIssueClick
                )
            )
    ) {
        // The card lists the title, then a metadata line, an optional two-line description and an
        // optional distance.
        Column(modifier = Modifier.padding(12.dp)) {
            // A missing title shows "Untitled issue" in bold.
            Text(text = issue.issueTitle ?: "Untitled issue", fontWeight = FontWeight.Bold)
            // Only the non-null parts are joined. A category "Roads", a null status and priority
            // "high" give "Roads · high".
            Text(
                text = listOfNotNull(issue.category?.name, issue.issueStatus, issue.priority)
                    .joinToString(" · "),
                style = MaterialTheme.typography.bodySmall
            )
            // The description is cut to two lines with an ellipsis.
            issue.description?.let { Text(text = it, maxLines = 2, overflow = TextOverflow.Ellipsis) }
            // Locale.US keeps a dot as the decimal mark, so 2.36 shows "2.4 km away".
            issue.distanceKm?.let { Text(String.format(Locale.US, "%.1f km away", it)) }
        }
    }
}

/**
 * A category filter chip showing the category name and its issue count.
 */
@Composable
fun IssueCategoryChip(
    label: String,
    count: Int,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The chip carries no state of its own; the caller supplies selected and acts on onClick.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Row {
                Text(label)
                // The count follows the name in parentheses, as in "Roads (12)".
                Text(" ($count)")
            }
        },
        modifier = Modifier.padding(end = 8.dp)
    )
}
