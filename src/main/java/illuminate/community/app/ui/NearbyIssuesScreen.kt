/*
 * Lists issues near the device and opens one issue in place. On first composition the location is
 * read once. A fix is handed to IssueViewModel.loadNearbyIssues, while a missing fix sets a local
 * flag shown as a notice. Tapping a card stores its id, and the screen then shows
 * IssueDetailScreen with the same view model instead of the list. Both the system back gesture and
 * the detail's own back clear that id. rememberDeviceLocation wraps the permission request and the
 * single location read behind one callback, which the Refresh button also uses.
 */
package illuminate.community.app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.viewmodel.IssueViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The issues around the device location. A card tap opens IssueDetailScreen; Back returns here.
 */
@Composable
fun NearbyIssuesScreen(
    onBack: () -> Unit,
    viewModel: IssueViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val moderationState = rememberModerationSheetState()
    // Null until the stored user id has been read, so cards first compose without a signed-in
    // user.
    val loggedInUserId by produceState<Int?>(null) { value = UserPreferences(context).getUserId() }
    var openIssueId by remember { mutableStateOf<Int?>(null) }
    var locationMissing by remember { mutableStateOf(false) }
    // A null location sets the notice, and a later successful read clears it again.
    val locate = rememberDeviceLocation { location ->
        locationMissing = location == null
        if (location != null) viewModel.loadNearbyIssues(location.latitude, location.longitude)
    }

    LaunchedEffect(Unit) { locate() }
    // Enabled only while an issue is open. Otherwise back is left to the surrounding navigation.
    BackHandler(enabled = openIssueId != null) { openIssueId = null }

    // Copied to a local so the delegated state can be checked for null and used as an Int.
    val issueId = openIssueId
    if (issueId != null) {
        IssueDetailScreen(issueId = issueId, onBack = { openIssueId = null }, viewModel = viewModel)
    } else {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text("Back") }
                Text(text = "Nearby issues", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Refresh repeats the whole read, including the permission prompt if the
                // permission is no longer granted.
                TextButton(onClick = locate) { Text("Refresh") }
            }
            if (locationMissing) {
                Text(text = "Location not available.", modifier = Modifier.padding(horizontal = 16.dp))
            }
            state.nearbyErrorMessage?.let {
                Text(text = it, color = Color.Red, modifier = Modifier.padding(horizontal = 16.dp))
            }
            if (state.isLoadingNearbyIssues) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }

            val issues = state.nearbyIssues
            LazyColumn(modifier = Modifier.weight(1f), contentPadding = PaddingValues(16.dp)) {
                // No key is given, so rows are identified by position.
                items(
                    count = issues.size,
                    contentType = IssueItemsContentType(IssueItemsNull, issues)
                ) { i -> IssueItemsContent(issues, { openIssueId = it }, moderationState, loggedInUserId)(this, i) }
            }
        }
    }

    // Composed outside the if/else, so the moderation sheet can appear over both the list and the
    // detail view.
    ModerationBottomSheetHost(moderationState)
}

/**
 * Returns a call that reads the device location once, asking for the location permission first
 * when it is not granted. onLocation hears null when the permission is refused or no fix comes.
 */
@Composable
internal fun rememberDeviceLocation(onLocation: (Location?) -> Unit): () -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The read may finish after several recompositions. Going through this state calls the newest
    // onLocation rather than the one captured at first composition.
    val currentOnLocation by rememberUpdatedState(onLocation)
    val read: () -> Unit = {
        scope.launch {
            currentOnLocation(
                runCatching {
                    LocationServices.getFusedLocationProviderClient(context)
                        .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .await()
                }.getOrNull()
            )
        }
    }
    // A refused permission is reported as null, the same as a failed read.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) read() else currentOnLocation(null)
    }
    return {
        // Only the fine-location permission is checked. A device holding only coarse location is
        // sent to the request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            read()
        } else {
            permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
