package illuminate.community.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.model.ContentModerationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Created once at file level and shaped for a button's RowScope content slot.
 */
private val backLabel: @Composable RowScope.() -> Unit = { Text("Back") }

/**
 * Reasons offered when reporting content, in display order. The chosen label text is sent with the
 * request.
 */
private val contentCategories = listOf(
    "Spam or misleading",
    "Harassment or bullying",
    "Hate speech",
    "Threats or violence",
    "Sexual or inappropriate content",
    "Misinformation",
    "Personal information",
    "Other"
)

/**
 * Reasons offered when reporting a user. This list is shorter than the content list and has its
 * own entries.
 */
private val userCategories = listOf(
    "Spam account",
    "Impersonation",
    "Harassment or bullying",
    "Hate speech",
    "Threats or violence",
    "Other"
)

@Composable
fun rememberModerationSheetState(): ModerationSheetState {
    // remember keeps one state instance across recompositions. A new one is created if the caller
    // leaves composition.
    return remember { ModerationSheetState() }
}

// Opens the moderation sheet for the given content when it is long-pressed; a plain tap runs onTap.
fun Modifier.moderationLongPress(
    state: ModerationSheetState,
    contentType: String,
    contentId: Int,
    targetUserId: Int,
    loggedInUserId: Int?,
    onTap: () -> Unit
): Modifier {
    // The gesture detector restarts when any key changes, so a reused item opens the sheet with
    // its current ids rather than ones captured earlier.
    return this.pointerInput(state, contentId, targetUserId, loggedInUserId) {
        detectTapGestures(
            onTap = { onTap() },
            onLongPress = {
                state.open(
                    contentId = contentId,
                    targetUserId = targetUserId,
                    loggedInUserId = loggedInUserId,
                    contentType = contentType
                )
            }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModerationBottomSheetHost(state: ModerationSheetState) {
    val context = LocalContext.current
    // Remembered before the early return, so a dismissed sheet does not cancel a running submission.
    // Its coroutines run on the main thread, for the toasts; the suspending Retrofit call does not
    // block it.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Nothing renders while there is no target. The sheet exists only between open and dismiss.
    val target = state.target ?: return

    ModalBottomSheet(
        onDismissRequest = state::dismiss,
        modifier = Modifier.navigationBarsPadding()
    ) {
        // A null action is the top-level menu. Each menu option only sets the action, so the sheet
        // recomposes into the chosen view without closing.
        when (state.action) {
            ModerationAction.REPORT_USER,
            ModerationAction.REPORT_CONTENT -> {
                val isUser = state.action == ModerationAction.REPORT_USER
                Text(
                    text = if (isUser) "Report user" else "Report content",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
                )
                Text(
                    text = "Select a reason",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp)
                )

                val categories = if (isUser) userCategories else contentCategories
                categories.forEach { category ->
                    ListItem(
                        headlineContent = { Text(category) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Reports differ only in submitType: 1 for a user and 2 for
                                // content. Both send the chosen category text.
                                if (isUser) {
                                    scope.launch { contentModerationSubmission(
                                        context,
                                        target.contentId,
                                        target.targetUserId,
                                        target.loggedInUserId,
                                        target.contentType,
                                        category,
                                        1
                                    ) }
                                } else {
                                    scope.launch { contentModerationSubmission(
                                        context,
                                        target.contentId,
                                        target.targetUserId,
                                        target.loggedInUserId,
                                        target.contentType,
                                        category,
                                        2
                                    ) }
                                }
                                // This closes the sheet at once; the submission runs on in the host's coroutine scope.
                                state.dismiss()
                            }
                    )
                }

                // Cancel clears only the action. It returns to the options menu while the target
                // stays set.
                TextButton(onClick = { state.action = null }) {
                    Text("Cancel")
                }
            }

            // Blocking asks for no reason and sends an empty category with submitType 3.
            ModerationAction.BLOCK_USER -> {
                ModerationOption(
                    title = "Block user",
                    description = "Hide content from this user.",
                    onClick = {
                        scope.launch { contentModerationSubmission(
                            context,
                            target.contentId,
                            target.targetUserId,
                            target.loggedInUserId,
                            target.contentType,
                            "",
                            3
                        ) }
                        state.dismiss()
                    }
                )
                // Back returns to the options menu, like Cancel in the report views.
                TextButton(onClick = { state.action = null }, content = backLabel)
            }

            // Blocking content works like blocking a user but uses submitType 4.
            ModerationAction.BLOCK_CONTENT -> {
                ModerationOption(
                    title = "Block content",
                    description = "Hide this content from your view.",
                    onClick = {
                        scope.launch { contentModerationSubmission(
                            context,
                            target.contentId,
                            target.targetUserId,
                            target.loggedInUserId,
                            target.contentType,
                            "",
                            4
                        ) }
                        state.dismiss()
                    }
                )
                // Back returns to the options menu, like Cancel in the report views.
                TextButton(onClick = { state.action = null }, content = backLabel)
            }

            null -> {
                Text(
                    text = "Content options",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
                )
                ModerationOption(
                    title = "Report user",
                    description = "Report the person who posted this content.",
                    onClick = { state.action = ModerationAction.REPORT_USER }
                )
                ModerationOption(
                    title = "Block user",
                    description = "Hide content from this user.",
                    onClick = { state.action = ModerationAction.BLOCK_USER }
                )
                // A small gap separates the user options from the content options.
                Spacer(Modifier.height(4.dp))
                ModerationOption(
                    title = "Report content",
                    description = "Report this content for a moderation issue.",
                    onClick = { state.action = ModerationAction.REPORT_CONTENT }
                )
                ModerationOption(
                    title = "Block content",
                    description = "Hide this content from your view.",
                    onClick = { state.action = ModerationAction.BLOCK_CONTENT }
                )
            }
        }
    }
}

/**
 * This is a two-line row whose whole width is clickable.
 */
@Composable
private fun ModerationOption(
    title: String,
    description: String,
    onClick: () -> Unit
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    )
}

// submitType: 1 = report user, 2 = report content, 3 = block user, 4 = block content.
private suspend fun contentModerationSubmission(
    context: Context,
    contentId: Int,
    targetUserId: Int,
    loggedInUserId: Int?,
    contentType: String,
    category: String,
    submitType: Int
) {
    // Arguments are positional and must follow the ContentModerationRequest constructor order. A
    // call that throws (no connection) counts as a failure.
    val response = runCatching { RetrofitClient.apiService.contentModeration(
        ContentModerationRequest(
            contentId,
            category,
            contentType,
            loggedInUserId,
            targetUserId,
            submitType
        )
    ) }.getOrNull()
    // isSuccessful covers HTTP 200–299. Every other status shows the same generic toast, whatever
    // the submitType.
    if (response?.isSuccessful == true) {
        // On success, a submitType outside 1–4 shows no toast.
        when (submitType) {
            1 -> Toast.makeText(context, "User Reported", Toast.LENGTH_SHORT).show()
            2 -> Toast.makeText(context, "Content Reported", Toast.LENGTH_SHORT).show()
            3 -> Toast.makeText(context, "User Blocked", Toast.LENGTH_SHORT).show()
            4 -> Toast.makeText(context, "Content Blocked", Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show()
    }
}
