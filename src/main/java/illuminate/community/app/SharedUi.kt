package illuminate.community.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Background of the screens' full-page states.
val pageBackground = Color(0xFFF7F7F7)

// Title of the screens' top app bars.
@Composable
fun appBarTitle(modifier: Modifier) {
    Text(text = "LeadersHub", modifier = modifier, fontWeight = FontWeight.Bold)
}

// Back arrow shown inside the top app bars' navigation IconButton.
@Composable
fun navIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}
