package illuminate.community.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// The app's theme: Material3 defaults.
@Composable
fun LeadersHubTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
