/*
 * Shows one leader's appeals as a filterable, paged list, and shows the appeal form or one
 * appeal's detail in place of that list. Two local flags choose which one appears, and each has a
 * BackHandler that returns to the list. One remembered DemandRepository is shared by the view
 * model, the form and the detail, and a save or delete ends with a refresh through the view model.
 * The view model's state drives the category chips, the error text, the empty text and the rows,
 * and scrolling near the end asks it for more. DemandCard draws one row and sends taps and long
 * presses through the moderation sheet state hosted at the bottom of the list.
 */
package illuminate.community.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.model.Demand
import illuminate.community.app.navIcon
import illuminate.community.app.repository.DemandRepository
import illuminate.community.app.viewmodel.DemandViewModel

/**
 * A leader's appeals. The form and the detail of one appeal open inside this screen; Back returns
 * to the list.
 */
@Composable
fun DemandScreen(leader: Leader, onBack: () -> Unit) {
    // A leader with no id renders nothing: the function returns before any state, view model or
    // load is set up.
    val leaderId = leader.id ?: return
    val context = LocalContext.current
    // The repository is remembered across recompositions, and the same instance goes to the view
    // model factory, the form and the detail.
    val repository = remember { DemandRepository(RetrofitClient.demandService) }
    val viewModel = viewModel<DemandViewModel>(factory = DemandViewModel.Factory(repository))
    val state by viewModel.state.collectAsState()
    // The value starts as null and is filled once UserPreferences returns the id inside the
    // produceState coroutine. Until then, cards and the detail receive a null user id.
    val loggedInUserId by produceState<Int?>(null) { value = UserPreferences(context).getUserId() }
    val moderationState = rememberModerationSheetState()
    var showSaveDemand by remember { mutableStateOf(false) }
    // Null means the list is shown. Any id replaces the list with that appeal's detail.
    var openDemandId by remember { mutableStateOf<Int?>(null) }

    // Keyed on leaderId, so loading runs again only for a different leader and not on every
    // recomposition.
    LaunchedEffect(leaderId) { viewModel.load(leaderId) }

    // While the form is open it takes the whole screen, and Back closes it instead of leaving
    // DemandScreen. Saving closes the form and refreshes the list so the new appeal appears.
    if (showSaveDemand) {
        BackHandler { showSaveDemand = false }
        SaveDemandScreen(
            leaderId = leaderId,
            onBack = { showSaveDemand = false },
            onDemandSaved = {
                showSaveDemand = false
                viewModel.refresh()
            },
            repository = repository
        )
        return
    }

    // Tapping a related appeal inside the detail replaces the open id, so it opens in place. Back
    // then returns straight to the list, not to the appeal shown before.
    openDemandId?.let { demandId ->
        BackHandler { openDemandId = null }
        DemandDetailScreen(
            demandId = demandId,
            repository = repository,
            loggedInUserId = loggedInUserId,
            onBack = { openDemandId = null },
            onDeleted = {
                openDemandId = null
                viewModel.refresh()
            },
            onDemandClick = { openDemandId = it.id }
        )
        // Returning here means neither the list nor ModerationBottomSheetHost at the end is
        // composed while the detail or form is shown.
        return
    }

    val listState = rememberLazyListState()
    // Emits the last visible index; the collector asks for the next page near the end.
    LaunchedEffect(listState) {
        // snapshotFlow reruns the block whenever the layout changes, but it emits only when the
        // index differs from the last emitted one. Scrolling inside one row therefore sends
        // nothing, and null is emitted while no item is laid out.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect(DemandScreenLoadMoreCollector(listState, viewModel))
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                navIcon()
            }
            Text(
                text = "Appeals to ${leader.name}",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Refresh reloads through the view model and does not touch the open form or detail
            // flags.
            IconButton(onClick = { viewModel.refresh() }) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh")
            }
        }

        // The top-rated category comes first, as the view model orders them. "All" is offered
        // only when no category already stands for the unfiltered list.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Example: with categories [top-rated (id null), a category with id 3], no "All" chip
            // is added, and the top-rated chip shows as selected while selectedCategoryId is null.
            // With only ids 3 and 5, "All" is placed first.
            if (state.categories.none { it.id == null }) {
                FilterChip(
                    selected = state.selectedCategoryId == null,
                    onClick = { viewModel.selectCategory(null) },
                    label = { Text("All") }
                )
            }
            // A category's id may be null, in which case selecting it sends the same null as
            // "All".
            state.categories.forEach { category ->
                FilterChip(
                    selected = state.selectedCategoryId == category.id,
                    onClick = { viewModel.selectCategory(category.id) },
                    label = { Text(category.name) }
                )
            }
        }

        Button(
            onClick = { showSaveDemand = true },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text("New appeal")
        }

        // The message and the Retry button are controlled separately: error decides the text, and
        // showError decides the button.
        state.error?.let { message ->
            Text(
                text = message,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
        }
        if (state.showError) {
            TextButton(onClick = { viewModel.refresh() }, modifier = Modifier.padding(horizontal = 8.dp)) {
                Text("Retry")
            }
        }

        // All three conditions are needed so that "No appeals yet." does not show during the first
        // load or after a failed load.
        if (!state.isLoadingDemands && state.demands.isEmpty() && state.error == null) {
            Text(
                text = "No appeals yet.",
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // One read of the list serves the count, the keys and the rows, so they always agree.
            val demands = state.demands
            // The row builder receives the same demands snapshot as the count and the key, and a
            // tap on a row sets openDemandId to that appeal's id.
            val demandItem = DemandScreenItem(demands, { demand: Demand -> openDemandId = demand.id }, moderationState, loggedInUserId)
            items(
                count = demands.size,
                key = DemandScreenKey({ (it as Demand).id }, demands),
                contentType = DemandScreenContentType(DemandScreenNoContentType, demands)
            ) { index ->
                demandItem(this, index)
            }
            // The spinner is added as the last item, so while a further page loads it appears
            // below the rows already shown.
            if (state.isLoadingDemands) {
                item {
                    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }

    // Placed after the Column so the sheet draws over the list. It is reached only in list mode.
    ModerationBottomSheetHost(moderationState)
}

/**
 * One appeal in the list: a tap opens it, a long press opens the moderation sheet.
 */
@Composable
fun DemandCard(
    demand: Demand,
    onClick: () -> Unit,
    moderationState: ModerationSheetState?,
    loggedInUserId: Int?
) {
    // A null moderation state falls back to a plain click with no long press. The target user
    // comes from userId, then user.id, then 0. For example, if userId is null and user.id is 7,
    // the target is 7; if both are null, it is 0.
    val moderationModifier = if (moderationState != null) {
        Modifier.moderationLongPress(
            state = moderationState,
            contentType = "appeal",
            contentId = demand.id,
            targetUserId = demand.userId ?: demand.user?.id ?: 0,
            loggedInUserId = loggedInUserId,
            onTap = onClick
        )
    } else {
        Modifier.clickable(onClick = onClick)
    }

    // moderationModifier is applied after the horizontal padding, so the touch area is the card
    // itself and not the 16dp margins.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).then(moderationModifier)) {
        Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
            // The category label appears only when the category name is present and not blank.
            demand.category?.name?.takeIf { it.isNotBlank() }?.let {
                Text(text = it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            }
            Text(text = demand.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = demand.description,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(6.dp))
            // listOfNotNull drops a missing author name or date, while the rating part is always
            // shown. For example, a null name, averageRating 4.5, ratingCount 2 and a null
            // createdAt give "Rating 4.5 (2)"; a null rating and count give "Rating 0.0 (0)".
            Text(
                text = listOfNotNull(
                    demand.user?.name,
                    "Rating ${demand.averageRating ?: 0.0} (${demand.ratingCount ?: 0})",
                    demand.createdAt
                ).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
