package illuminate.community.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

// One search result: the leader's name, position, party and rating; a tap opens the leader.
@Composable
fun SearchLeaderItem(leader: Leader, onLeaderClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(onClick = onLeaderClick)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = leader.name, fontWeight = FontWeight.Bold)
            Text(text = listOf(leader.position, leader.constituency, leader.party).filter { it.isNotBlank() }.joinToString(" · "))
            Text(text = String.format(Locale.US, "%.1f ★ (%d)", leader.rating, leader.reviews))
        }
    }
}
