/*
 * Lists the leaders the signed-in user may rate, grouped into six role sections, and turns a
 * tapped one into the Leader the rating flow expects. The view model is loaded when the screen
 * enters composition, and its state selects one of three views: a spinner, an error with a retry
 * button, or the list. Each section goes through leaderSection, which skips empty lists and
 * prefixes every key with the section name. The key, content-type and item-content objects for a
 * section are all built from that section's own list, so they index the same items. Fixed headers,
 * icons, labels and card bodies come from the Singletons object.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.Leader
import illuminate.community.app.model.EligibleLeader
import illuminate.community.app.viewmodel.EligibleLeadersViewModel
import illuminate.community.app.ui.ComposableSingletonsEligibleLeadersScreen as Singletons

/**
 * The leaders the signed-in user may rate, by section; tapping one opens its rating.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EligibleLeadersScreen(onBack: () -> Unit, onRateLeader: (Leader) -> Unit) {
    // Created without a factory, so EligibleLeadersViewModel is built by the default factory.
    val viewModel: EligibleLeadersViewModel = viewModel()
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the load runs once per entry into composition. Later reloads happen only
    // through retry.
    LaunchedEffect(Unit) {
        viewModel.loadEligibleLeaders()
    }

    // Each tap converts the EligibleLeader into a Leader before passing it up.
    val onLeaderClick: (EligibleLeader) -> Unit = { onRateLeader(it.toLeader()) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The subtitle is built from the district name, then the state name. If
                        // both are null it is omitted; if only one is present, only that one is
                        // shown.
                        Text(text = "Eligible Leaders", fontWeight = FontWeight.Bold)
                        // Where the user is registered, which decides the leaders listed.
                        listOfNotNull(state.data?.location?.district?.name, state.data?.location?.state?.name)
                            .takeIf { it.isNotEmpty() }
                            ?.let { Text(text = it.joinToString(", "), fontSize = 12.sp) }
                    }
                },
                navigationIcon = { IconButton(onClick = onBack, content = Singletons.backIcon) }
            )
        }
    ) { padding ->
        if (state.loading || state.error != null) {
            // The spinner and the error share one centred column. If loading and error are both
            // set, loading wins.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                if (state.loading) {
                    CircularProgressIndicator()
                } else {
                    // Inside this branch error is non-null; orEmpty only satisfies the String
                    // parameter type.
                    Text(text = state.error.orEmpty(), color = Color.Red)
                    Button(onClick = { viewModel.retry() }, content = Singletons.retryLabel)
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The eligibility info card is always the first item, above every section.
                item(content = Singletons.eligibilityInfoItem)
                // Sections are added in a fixed order. Each leader's key comes from its id, and
                // every item uses the null content type from EligibleLeaderItemsNull, so all rows
                // share compositions.
                leaderSection(Singletons.primeMinisterHeader, "pm", state.primeMinister, EligibleLeaderItemsKey({ it.id }, state.primeMinister),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.primeMinister), { scope, i -> EligibleLeaderItemsContent(state.primeMinister, onLeaderClick)(scope, i) })
                leaderSection(Singletons.mpHeader, "mp", state.mp, EligibleLeaderItemsKey({ it.id }, state.mp),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.mp), { scope, i -> EligibleLeaderItemsContent(state.mp, onLeaderClick)(scope, i) })
                leaderSection(Singletons.mlaHeader, "mla", state.mla, EligibleLeaderItemsKey({ it.id }, state.mla),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.mla), { scope, i -> EligibleLeaderItemsContent(state.mla, onLeaderClick)(scope, i) })
                leaderSection(Singletons.chiefMinisterHeader, "cm", state.chiefMinister, EligibleLeaderItemsKey({ it.id }, state.chiefMinister),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.chiefMinister), { scope, i -> EligibleLeaderItemsContent(state.chiefMinister, onLeaderClick)(scope, i) })
                leaderSection(Singletons.centralCabinetHeader, "central", state.centralCabinetMinisters, EligibleLeaderItemsKey({ it.id }, state.centralCabinetMinisters),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.centralCabinetMinisters), { scope, i -> EligibleLeaderItemsContent(state.centralCabinetMinisters, onLeaderClick)(scope, i) })
                leaderSection(Singletons.stateCabinetHeader, "state", state.stateCabinetMinisters, EligibleLeaderItemsKey({ it.id }, state.stateCabinetMinisters),
                    EligibleLeaderItemsContentType(EligibleLeaderItemsNull, state.stateCabinetMinisters), { scope, i -> EligibleLeaderItemsContent(state.stateCabinetMinisters, onLeaderClick)(scope, i) })
                // The empty-state card appears only when all six lists are empty. With at least
                // one leader, the sections speak for themselves.
                if (state.primeMinister.isEmpty() && state.mp.isEmpty() && state.mla.isEmpty() && state.chiefMinister.isEmpty() &&
                    state.centralCabinetMinisters.isEmpty() && state.stateCabinetMinisters.isEmpty()
                ) {
                    item(content = Singletons.emptyLeadersItem)
                }
            }
        }
    }
}

// A header and the section's leaders; an empty section is left out. A leader can stand in more than
// one section, so each key carries its section's name.
private fun LazyListScope.leaderSection(
    header: @Composable LazyItemScope.() -> Unit,
    section: String,
    leaders: List<EligibleLeader>,
    key: (Int) -> Any?,
    contentType: (Int) -> Any?,
    content: @Composable (LazyItemScope, Int) -> Unit
) {
    // An empty list adds neither the header nor any rows.
    if (leaders.isEmpty()) return
    // After the header, each row is keyed "section-key", falling back to the index when the key is
    // null. For example, in section "mp", leader id 12 gives "mp-12", and a null id at index 3
    // gives "mp-3".
    item(content = header)
    // content is a lambda that calls the item class directly: the item classes are reached through
    // their own invoke, not through the function type.
    items(count = leaders.size, key = { "$section-${key(it) ?: it}" }, contentType = contentType) { i -> content(this, i) }
}

// The EligibleLeader as the Leader the rating screen takes; it carries no rating figures.
private fun EligibleLeader.toLeader(): Leader = Leader(
    id = id,
    educationalQualificationDetails = educationalQualificationDetails,
    image_url = imageUrl.orEmpty(),
    name = name.orEmpty(),
    position = positionTitle.orEmpty(),
    constituency = jurisdictionName.orEmpty(),
    party = partyAbbreviation ?: partyName.orEmpty(),
    rating = 0.0,
    reviews = 0,
    initials = name.orEmpty().split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() },
    ratingGrowthPercentage = 0.0,
    leadertype = leaderType,
    electionIndex = electionIndex
)

/**
 * A light-green card whose body comes from the Singletons object and is placed at the top of the
 * list.
 */
@Composable
fun EligibilityInfoCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9)),
        content = Singletons.eligibilityInfoCardContent
    )
}

/**
 * The section title is bold dark green above a smaller grey subtitle, with 8dp of space above to
 * separate it from the previous section.
 */
@Composable
fun LeaderSectionHeader(title: String, subtitle: String) {
    Column(modifier = Modifier.padding(top = 8.dp)) {
        Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1B5E20))
        Text(text = subtitle, fontSize = 12.sp, color = Color.Gray)
    }
}

@Composable
fun EmptyEligibleLeadersCard() {
    Card(modifier = Modifier.fillMaxWidth(), content = Singletons.emptyLeadersCardContent)
}

@Composable
fun EligibleLeaderCard(leader: EligibleLeader, onClick: () -> Unit) {
    // The whole card is clickable. The onClick it receives is remembered per leader by
    // EligibleLeaderItemsContent.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = leader.name.orEmpty(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The position line is shown only when positionTitle is non-null.
            leader.positionTitle?.let { Text(text = it, fontSize = 13.sp) }
            // The party abbreviation is preferred over the full party name, followed by the
            // jurisdiction. For example, abbreviation null, name "X Party" and jurisdiction "Y"
            // give "X Party · Y". The line is omitted when both parts are missing.
            listOfNotNull(leader.partyAbbreviation ?: leader.partyName, leader.jurisdictionName)
                .takeIf { it.isNotEmpty() }
                ?.let { Text(text = it.joinToString(" · "), fontSize = 12.sp, color = Color.Gray) }
        }
    }
}
