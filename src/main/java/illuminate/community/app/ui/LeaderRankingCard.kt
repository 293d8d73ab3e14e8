/*
 * Draws one ranked leader as a clickable card: the rank, then the name, the party and the score
 * stacked beside it.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import illuminate.community.app.model.ApiLeader

// One row of a rating category's ranking on the home.
@Composable
fun LeaderRankingCard(rank: Int, leader: ApiLeader, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(8.dp)) {
            Text("#$rank", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(8.dp))
            Column {
                Text(leader.name.orEmpty(), style = MaterialTheme.typography.titleSmall)
                // The party abbreviation is preferred, then the full party name, otherwise
                // nothing.
                Text(leader.partyAbbreviation ?: leader.partyName.orEmpty(), style = MaterialTheme.typography.bodySmall)
                // A missing score shows "★ 0.0"; the score is printed with Double's default text,
                // not rounded, so 4.125 shows "★ 4.125".
                Text("★ ${leader.overallScore ?: 0.0}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
