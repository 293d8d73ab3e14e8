/*
 * Small text composables for the About screen and its privacy sheet. Each one takes plain strings
 * and sets only spacing, type style, weight or colour, so the calling screen controls order and
 * wording and the same kind of text looks the same everywhere.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Pieces of the About screen and its Privacy Policy sheet (ComposableSingletons.AboutUsScreenKt).

@Composable
fun BenefitRow(emoji: String, text: String) {
    // The 4dp above and below keeps stacked benefit rows apart, and the 8dp spacer separates the
    // emoji from its text.
    Row(Modifier.padding(vertical = 4.dp)) {
        Text(emoji)
        Spacer(Modifier.width(8.dp))
        Text(text)
    }
}

@Composable
fun AboutParagraph(text: String) {
    Text(text, style = MaterialTheme.typography.bodyLarge)
}

/**
 * Unlike AboutParagraph, this keeps the default text style and adds vertical padding, so privacy
 * paragraphs are spaced apart without a larger font.
 */
@Composable
fun PrivacyParagraph(text: String) {
    Text(text, modifier = Modifier.padding(vertical = 4.dp))
}

/**
 * Section titles get 16dp above and 8dp below, against 8dp and 4dp for sub-sections, so the
 * spacing shows the hierarchy.
 */
@Composable
fun PrivacySection(title: String) {
    Text(
        title,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
fun PrivacySubSection(title: String) {
    Text(
        title,
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun PrivacyBullet(text: String) {
    // The bullet is part of the string, so a wrapped line starts under the bullet rather than
    // under the first word.
    Text("• $text", modifier = Modifier.padding(start = 8.dp, bottom = 2.dp))
}

@Composable
fun PrivacyImportant(text: String) {
    // The error colour and bold weight set warnings apart from the surrounding privacy text.
    Text(
        text,
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.error,
        fontWeight = FontWeight.Bold
    )
}
