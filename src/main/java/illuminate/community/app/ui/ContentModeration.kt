package illuminate.community.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Created once at file level and shaped for a button's RowScope content slot.
 */
private val backLabel: @Composable RowScope.() -> Unit = { Text("Back") }
