package illuminate.community.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import illuminate.community.app.ui.ComposableSingletons

// Shown until the terms are accepted: the Terms of Use, or the Privacy Policy, and an Accept button.
@Composable
fun TermsPrivacyDialog(onAccept: () -> Unit) {
    var showPrivacy by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onAccept) { Text("Accept") }
        },
        dismissButton = {
            TextButton(onClick = { showPrivacy = !showPrivacy }) {
                Text(if (showPrivacy) "Terms of Use" else "Privacy Policy")
            }
        },
        text = {
            Column(
                content = if (showPrivacy) ComposableSingletons.AboutUsScreenKt.privacyPolicySheetContent
                else ComposableSingletons.AboutUsScreenKt.termsOfUseSheet
            )
        }
    )
}
