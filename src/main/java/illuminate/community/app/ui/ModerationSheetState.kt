/*
 * Holds, as Compose state, which content and user a moderation sheet is about and which action was
 * chosen. open sets a fresh target and clears any earlier action; dismiss clears both.
 */
package illuminate.community.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ModerationSheetState {
    internal var target by mutableStateOf<ModerationTarget?>(null)
    internal var action by mutableStateOf<ModerationAction?>(null)

    fun open(contentId: Int, targetUserId: Int, loggedInUserId: Int?, contentType: String) {
        target = ModerationTarget(contentId, targetUserId, loggedInUserId, contentType)
        action = null
    }

    internal fun dismiss() {
        target = null
        action = null
    }
}
