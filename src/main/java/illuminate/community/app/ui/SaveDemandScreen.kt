/*
 * Renders a scrollable form for posting an appeal to one leader, with a category picker, a title
 * field, a details field, an error line and a submit button. The category list, all form values,
 * the saving flag and the error come from DemandViewModel's state flow, and each edit or tap is
 * passed to a view model method. The screen itself stores only whether the category menu is open.
 * On entry, and whenever leaderId changes, it calls load and then clearSaveDemandState, and
 * posting goes through saveDemand with onDemandSaved wrapped as its success callback.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import illuminate.community.app.repository.DemandRepository
import illuminate.community.app.viewmodel.DemandViewModel

@Composable
fun SaveDemandScreen(
    leaderId: Int,
    onBack: () -> Unit,
    onDemandSaved: () -> Unit,
    repository: DemandRepository
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner when one
    // exists, so the factory and the repository it wraps are used only the first time. A different
    // repository passed on a later call is not picked up.
    val viewModel = viewModel<DemandViewModel>(
        factory = DemandViewModel.Factory(repository)
    )
    // Each new value emitted by the state flow recomposes the screen, so every field below reads
    // the latest title, description, category, error and saving flag.
    val state by viewModel.state.collectAsState()

    // Held with remember rather than rememberSaveable, so an open menu closes again if the
    // activity is recreated.
    var showCategoryMenu by remember { mutableStateOf(false) }

    // Keyed on leaderId, this block runs on first composition and again, in a fresh coroutine,
    // when leaderId changes. It does not run on ordinary recompositions.
    LaunchedEffect(leaderId) {
        viewModel.load(leaderId)
        // Statements in the effect run in order, so this call happens only after load has
        // returned.
        viewModel.clearSaveDemandState()
    }

    // verticalScroll lets the whole form scroll when its content is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back"
                )
            }

            // weight(1f) gives the title all the row width left after the back button.
            Text(
                text = "Create Appeal",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "Tell others what change or action you want from this leader.",
                color = Color.Gray,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = "Category",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )

            Spacer(modifier = Modifier.height(6.dp))

            // This searches the unfiltered list, so it is null when saveCategoryId matches no
            // category, including while categories are still empty. In that case the grey
            // placeholder is shown. The top-rated entry has no id, so a null id never matches.
            val selectedSaveCategory = state.categories.firstOrNull {
                it.id != null && it.id == state.saveCategoryId
            }

            Box(modifier = Modifier.fillMaxWidth()) {
                // clip comes before clickable, so the press ripple is cut to the same 10dp rounded
                // corners as the surface shape.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable(enabled = true) {
                            showCategoryMenu = true
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = Color.White,
                    border = BorderStroke(
                        width = 1.dp,
                        color = Color.LightGray
                    )
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = selectedSaveCategory?.name ?: "Select category",
                            modifier = Modifier.weight(1f),
                            color = if (selectedSaveCategory == null) {
                                Color.Gray
                            } else {
                                Color.DarkGray
                            },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = "Select category"
                        )
                    }
                }

                // The menu sits in the same Box as the Surface, so it opens anchored to the
                // picker. fillMaxWidth(0.9f) asks for 90% of the width available to it.
                DropdownMenu(
                    expanded = showCategoryMenu,
                    onDismissRequest = {
                        showCategoryMenu = false
                    },
                    modifier = Modifier.fillMaxWidth(0.9f)
                ) {
                    // Only entries that have an id and are not the top-rated slug become items.
                    // For example, a list with a top-rated entry plus categories with ids 3 and 5
                    // yields two items. Tapping the one with id 5 passes 5 to selectSaveCategory
                    // and closes the menu.
                    state.categories
                        .filter { category ->
                            category.id != null && category.slug != "top-rated"
                        }
                        .forEach { category ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = category.name,
                                        fontWeight = if (category.id == state.saveCategoryId) {
                                            // The current choice is found by comparing the item's
                                            // id with saveCategoryId. That match gives bold text
                                            // here and a check icon in trailingIcon.
                                            FontWeight.Bold
                                        } else {
                                            FontWeight.Normal
                                        }
                                    )
                                },
                                onClick = {
                                    viewModel.selectSaveCategory(category.id)
                                    showCategoryMenu = false
                                },
                                trailingIcon = {
                                    if (category.id == state.saveCategoryId) {
                                        Icon(
                                            imageVector = Icons.Default.Check,
                                            contentDescription = "Selected"
                                        )
                                    }
                                }
                            )
                        }
                }
            }

            Spacer(modifier = Modifier.height(18.dp))

            // The field shows state.saveTitle rather than its own local text, so a keystroke
            // appears only after updateSaveTitle changes the state. If the view model drops or
            // alters input, the field shows its version. The counter is String.length over 150, so
            // "Fix road" shows 8/150. isError is always false, so going past 150 does not restyle
            // the field.
            OutlinedTextField(
                value = state.saveTitle,
                onValueChange = {
                    viewModel.updateSaveTitle(it)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.isSavingDemand == false,
                label = {
                    Text(text = "Appeal Title")
                },
                placeholder = {
                    Text(text = "eg: Build prompt more schools")
                },
                singleLine = true,
                supportingText = {
                    Text(text = "${state.saveTitle.length}/150")
                },
                isError = false
            )

            Spacer(modifier = Modifier.height(18.dp))

            // This field follows the same controlled pattern as the title, going through
            // updateSaveDescription with a counter out of 1000. Its height is fixed at 180dp and
            // maxLines is 7, so longer text scrolls inside the field instead of growing the form.
            OutlinedTextField(
                value = state.saveDescription,
                onValueChange = {
                    viewModel.updateSaveDescription(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                enabled = state.isSavingDemand == false,
                label = {
                    Text(text = "Appeal Details")
                },
                placeholder = {
                    Text(text = "Explain the problem and your appeal.")
                },
                supportingText = {
                    Text(text = "${state.saveDescription.length}/1000")
                },
                isError = false,
                maxLines = 7
            )

            Spacer(modifier = Modifier.height(12.dp))

            // The message and its spacer appear only while saveError is non-null.
            state.saveError?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(vertical = 4.dp)
                )

                // This spacer sits inside the let, so the 8dp gap above the button exists only
                // while an error is shown.
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The button is disabled while isSavingDemand is true, so it cannot be tapped again
            // during a running save. onDemandSaved is never called directly here. It runs only if
            // saveDemand invokes the onSuccess lambda.
            Button(
                onClick = {
                    viewModel.saveDemand(
                        leaderId = leaderId,
                        onSuccess = {
                            onDemandSaved()
                        }
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = state.isSavingDemand == false
            ) {
                // Button content is laid out in a row, so the spinner, a 10dp spacer and the label
                // sit side by side. Using onPrimary for the spinner keeps it visible against the
                // button's fill.
                if (state.isSavingDemand) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )

                    Spacer(modifier = Modifier.size(10.dp))

                    Text(text = "Posting...")
                } else {
                    Text(
                        text = "Post Appeal",
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // This is static text, and nothing on this screen counts the user's existing appeals.
            Text(
                text = "You can post up to 5 active appeals in your constituency.",
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall
            )

            // The extra bottom space keeps the note from sitting flush with the screen edge when
            // scrolled to the end.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
