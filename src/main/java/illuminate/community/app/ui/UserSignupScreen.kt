/*
 * Renders the profile-completion form from UserSignupViewModel's state. The only local state is
 * the picked image Uri and a flag set after a successful save. Location choices go straight to the
 * view model's select functions. Saving the profile and submitting it are separate actions, and
 * each button is disabled while either call is running. An effect reports the login and profile
 * status to the caller each time those values change, once the checks are done. LocationPicker is
 * the shared dropdown used for all four location lists.
 */
package illuminate.community.app.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import illuminate.community.app.model.ApiLocation
import illuminate.community.app.navIcon
import illuminate.community.app.viewmodel.UserSignupViewModel

/**
 * Profile completion: the state, then the district and the MP and MLA constituencies of that
 * state (each choice is stored by the view model), saved with PUT api/v1/profile; then the Aadhaar
 * image, picked with the system picker and submitted through UserSignupViewModel.submitProfile.
 * Once the status is known it is handed back as (isLoggedIn, isAadhaarVerified, profileComplete).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserSignupScreen(
    onBack: () -> Unit,
    onAuthenticationChanged: (Boolean, Boolean, Boolean) -> Unit,
    signupViewModel: UserSignupViewModel = viewModel()
) {
    val state by signupViewModel.state.collectAsState()
    // Held with remember, so a picked image is lost if the activity is recreated.
    var aadhaarUri by remember { mutableStateOf<Uri?>(null) }
    var profileSaved by remember { mutableStateOf(false) }
    // A cancelled picker returns null, which keeps any earlier choice.
    val pickAadhaar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) aadhaarUri = uri
    }

    // Fires on first composition and whenever any of the five values changes, but reports only
    // once both checks have finished. For example, profileComplete turning true after a submit
    // reports again.
    LaunchedEffect(state.checkingLogin, state.loadingProfileStatus, state.isLoggedIn, state.isAadhaarVerified, state.profileComplete) {
        if (!state.checkingLogin && !state.loadingProfileStatus) {
            onAuthenticationChanged(state.isLoggedIn, state.isAadhaarVerified, state.profileComplete)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Complete profile") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        navIcon()
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when {
                // While the login check runs, only the spinner is shown, and the form is not
                // composed.
                state.checkingLogin -> CircularProgressIndicator()
                !state.isLoggedIn -> Text("Please sign in with Google first.")
                else -> {
                    if (state.loadingProfileStatus || state.loadingStates || state.loadingLocations) {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                    // Each picker is disabled while its list is empty, so the later pickers stay
                    // off until their lists arrive.
                    LocationPicker("State", state.states, state.selectedStateId, signupViewModel::selectState)
                    LocationPicker("District", state.districts, state.selectedDistrictId, signupViewModel::selectDistrict)
                    LocationPicker("MP constituency", state.mpConstituencies, state.selectedMpId, signupViewModel::selectMp)
                    LocationPicker("MLA constituency", state.mlaConstituencies, state.selectedMlaId, signupViewModel::selectMla)
                    // The flag is reset before saving, so "Profile saved." refers only to the
                    // latest save. It is set by the callback passed to saveProfile.
                    Button(
                        onClick = {
                            profileSaved = false
                            signupViewModel.saveProfile { profileSaved = true }
                        },
                        enabled = !state.savingProfile && !state.submitting,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(if (state.savingProfile) "Saving..." else "Save profile")
                    }
                    if (profileSaved) Text("Profile saved.")

                    if (state.isAadhaarVerified) {
                        Text("Aadhaar verified")
                    } else {
                        // The picker is limited to image MIME types.
                        OutlinedButton(onClick = { pickAadhaar.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                            Text("Choose Aadhaar image")
                        }
                        if (aadhaarUri != null) Text("Aadhaar image selected")
                    }
                    if (!state.profileComplete) {
                        // The Uri is passed as it stands, null included when no image was chosen.
                        Button(
                            onClick = { signupViewModel.submitProfile(aadhaarUri) },
                            enabled = !state.submitting && !state.savingProfile,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(if (state.submitting) "Submitting..." else "Submit profile")
                        }
                    }
                    Text(if (state.profileComplete) "Profile complete" else "Profile incomplete")
                }
            }
            // The view model's messages; error is only written by a failed submission and is
            // never cleared, so it is left out once the profile is complete.
            listOfNotNull(
                state.alertMessage,
                state.errorMessage,
                state.error.takeIf { !state.profileComplete },
                state.uploadMessage
            ).distinct().forEach { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * A button showing the chosen entry (or "Select <label>") that opens a menu of the options.
 */
@Composable
private fun LocationPicker(
    label: String,
    options: List<ApiLocation>,
    selectedId: Int?,
    onSelect: (Int) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    // A null selectedId, or one missing from the current options, gives no name, so the button
    // shows "Select <label>". An id of 12 absent from a reloaded list shows "Select District".
    val selectedName = options.firstOrNull { it.id == selectedId }?.name
    Box {
        OutlinedButton(
            onClick = { expanded = true },
            enabled = options.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(selectedName?.let { "$label: $it" } ?: "Select $label")
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // An option with a null id only closes the menu, and a null name is listed as empty
            // text.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.name ?: "") },
                    onClick = {
                        expanded = false
                        option.id?.let(onSelect)
                    }
                )
            }
        }
    }
}
