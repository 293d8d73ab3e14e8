package illuminate.community.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

// Card of one leader in the home's horizontal lists.
@Composable
fun LeaderCardForHorizontalList(leader: Leader, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.width(160.dp)) {
        Column(Modifier.padding(12.dp)) {
            AsyncImage(model = leader.image_url, contentDescription = leader.name, modifier = Modifier.size(64.dp))
            Text(leader.name, style = MaterialTheme.typography.titleSmall)
            Text(leader.position, style = MaterialTheme.typography.bodySmall)
            Text(leader.party, style = MaterialTheme.typography.bodySmall)
            Text("★ ${leader.rating} (${leader.reviews})", style = MaterialTheme.typography.bodySmall)
        }
    }
}

// Card of one leader in the home's column groups, laid out as a store list row.
@Composable
fun LeaderCardInPlayStoreStyle(leader: Leader, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(8.dp)) {
            AsyncImage(model = leader.image_url, contentDescription = leader.name, modifier = Modifier.size(48.dp))
            Spacer(Modifier.width(8.dp))
            Column {
                Text(leader.name, style = MaterialTheme.typography.titleSmall)
                Text("${leader.position} · ${leader.party}", style = MaterialTheme.typography.bodySmall)
                Text("★ ${leader.rating}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
