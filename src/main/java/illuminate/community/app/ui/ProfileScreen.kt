/*
 * Shows the signed-in user's profile and lets them refresh it, log out or delete their account,
 * all through ProfileViewModel. On first entry it asks the view model to load the profile if
 * isLoggedIn is true. It then collects the view model's state and accountDeleted flows and picks
 * one of three bodies: a spinner, an error panel with a retry button, or a scrolling list of
 * cards. The cards read nullable profile data, so each field falls back to placeholder text.
 * Account deletion starts from a confirmation dialog, and the screen navigates away only when the
 * view model raises accountDeleted.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import illuminate.community.app.pageBackground
import illuminate.community.app.viewmodel.ProfileViewModel

/**
 * Each callback is tied to one control. onBack comes from the top-bar arrow, onLogout from the
 * logout button, and onAccountDeleted from the deletion effect below. isLoggedIn decides whether a
 * load is requested on entry and whether the logout button is drawn. The default profileViewModel
 * comes from viewModel(), so it is scoped to the surrounding ViewModelStoreOwner rather than to
 * this composable, and its state can outlive the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    isLoggedIn: Boolean,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onAccountDeleted: () -> Unit,
    profileViewModel: ProfileViewModel = viewModel()

) {
    // The dialog's visibility is held with remember rather than saved state, so it starts closed
    // each time the screen enters composition.
    var showDeleteAccountDialog by remember { mutableStateOf(false) }
    // The uiState fields read below are loading, profile, error and deletingAccount. Any change to
    // them recomposes the whole screen.
    val uiState by profileViewModel.state.collectAsState()
    val darkGreen = Color(0xFF087A46)
    val accentGreen = Color(0xFF0BAA60)
    val lightGreen = Color(0xFFEFFAF4)
    val textDark = Color(0xFF202124)
    val textGrey = Color(0xFF687078)
    val dangerRed = Color(0xFFD32F2F)
    // This flag is collected separately from uiState so that the navigation effect below can be
    // keyed on it alone.
    val accountDeleted by profileViewModel.accountDeleted.collectAsState()


    // Because the effect is keyed on Unit, it runs once per entry into composition and is not
    // rerun if isLoggedIn changes while the screen is shown. When isLoggedIn is false nothing is
    // requested here, so what appears depends on whatever state the view model already holds.
    LaunchedEffect(Unit) {
        if (isLoggedIn) {
            profileViewModel.loadProfile()
        }
    }

    // Keyed on the flag, so this reruns each time it changes but navigates only when it is true.
    // The flag is then handed back, as the view model outlives this screen.
    LaunchedEffect(accountDeleted) {
        if (accountDeleted) { onAccountDeleted(); profileViewModel.accountDeletionHandled() }
    }
    // The top bar shows the delete action whether or not isLoggedIn is true.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Profile", color = textDark,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back",
                            tint = textDark
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { showDeleteAccountDialog = true }) {
                        Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete account")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White
                )
            )

        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBackground)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order matters here. The spinner and the error panel take over the screen only
            // while there is no profile yet. For example, loading=true with profile=null shows the
            // spinner, and loading=false with error set and profile=null shows the error panel.
            // Once a profile exists, a refresh with loading=true falls through to the list, which
            // stays visible while the refresh button shows its busy label. An error raised after a
            // profile is loaded does not replace the list.
            when {
                uiState.loading && uiState.profile == null -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = accentGreen
                    )
                }

                uiState.error != null && uiState.profile == null -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp)
                            .align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = textGrey
                        )
                        Spacer(Modifier.size(12.dp))
                        Text(
                            "Unable to load profile",
                            color = textDark,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.size(6.dp))
                        Text(
                            uiState.error ?: "Something went wrong.",
                            color = textGrey,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(Modifier.size(18.dp))
                        // Retrying calls loadProfile again. If the view model sets loading while
                        // profile is still null, the first branch takes over and the spinner
                        // replaces this panel.
                        Button(
                            onClick = { profileViewModel.loadProfile() },
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = accentGreen
                            )
                        ) {
                            Text("Try again")
                        }
                    }
                }

                else -> {
                    // The profile can still be null here, for example when the state has not
                    // loaded, not loading and no error. Every card therefore uses safe calls and
                    // falls back to "User" or "Not available".
                    val profile = uiState.profile
                    val user = profile?.data?.user
                    val location = profile?.data?.location

                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 18.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {

                        // The header card shows the avatar, the name and a fixed member caption.
                        item {
                            Spacer(Modifier.size(8.dp))

                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(18.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(24.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The 105dp circle sits behind a 100dp image, which leaves a
                                    // thin light-green ring around the avatar.
                                    Box(
                                        modifier = Modifier
                                            .size(105.dp)
                                            .clip(CircleShape)
                                            .background(lightGreen),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Coil loads whatever user?.avatar holds. While the image
                                        // loads, and if the load fails, a person icon painter is
                                        // drawn in its place. ContentScale.Crop fills the circle
                                        // without stretching the image.
                                        AsyncImage(
                                            model = user?.avatar,
                                            contentDescription = "User profile image",
                                            modifier = Modifier
                                                .size(100.dp)
                                                .clip(CircleShape),
                                            placeholder = rememberVectorPainter(Icons.Default.Person),
                                            error = rememberVectorPainter(Icons.Default.Person),
                                            contentScale = ContentScale.Crop
                                        )

                                    }

                                    Spacer(Modifier.size(16.dp))

                                    // When either user or its name is null, the generic label is
                                    // shown instead.
                                    Text(
                                        text = user?.name ?: "User",
                                        color = textDark,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center
                                    )
                                    Spacer(Modifier.size(5.dp))
                                    Text(
                                        text = "Leaders Hub Member",
                                        color = textGrey,
                                        fontSize = 13.sp
                                    )
                                }
                            }
                        }

                        // Each information card is its own lazy item, so Arrangement.spacedBy puts
                        // 10dp between the cards.
                        item {
                            ProfileInformationCard(
                                icon = Icons.Default.Email,
                                title = "Email",
                                value = user?.email ?: "Not available",
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        // Each link in the location chain is nullable. A missing data, location,
                        // state or name all produce "Not available".
                        item {
                            ProfileInformationCard(
                                icon = Icons.Default.LocationOn,
                                title = "State",
                                value = profile?.data?.location?.state?.name ?: "Not available",
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        item {
                            ProfileInformationCard(
                                icon = Icons.Default.LocationOn,
                                title = "District",
                                value = profile?.data?.location?.district?.name ?: "Not available",
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        item {
                            ProfileInformationCard(
                                icon = Icons.Default.LocationOn,
                                title = "MP Constituency",
                                value = profile?.data?.location?.mpConstituency?.name ?: "Not available",
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        // The MLA constituency card is only shown when the profile has one
                        if (profile?.data?.location?.mlaConstituency != null) {
                            // The value is already known to be present in this branch, so the
                            // fallback only applies if the constituency's name itself is null.
                            item {
                                ProfileInformationCard(
                                    icon = Icons.Default.LocationOn,
                                    title = "MLA Constituency",
                                    value = profile?.data?.location?.mlaConstituency?.name ?: "Not available",
                                    green = accentGreen,
                                    textDark = textDark,
                                    textGrey = textGrey
                                )
                            }
                        }

                        // Comparing with true treats a null user or a null flag as not verified.
                        // So a missing user reads "Not Verified" with the grey icon.
                        item {
                            val aadhaarVerified = user?.aadhaarVerified == true
                            ProfileStatusCard(
                                title = "Aadhaar Verification",
                                value = if (aadhaarVerified) "Verified" else "Not Verified",
                                verified = aadhaarVerified,
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        item {
                            // A null profile or a null flag counts as incomplete in the same way.
                            val profileComplete = profile?.data?.profileComplete == true
                            ProfileStatusCard(
                                title = "Profile Status",
                                value = if (profileComplete) "Complete" else "Incomplete",
                                verified = profileComplete,
                                green = accentGreen,
                                textDark = textDark,
                                textGrey = textGrey
                            )
                        }

                        item {
                            Spacer(Modifier.size(8.dp))
                            // The button is disabled while loading, so it cannot start another
                            // loadProfile while one is in progress. The label switches to
                            // "Refreshing..." for the same period, and the list stays on screen
                            // because a profile already exists.
                            Button(
                                onClick = { profileViewModel.loadProfile() },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !uiState.loading,
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = accentGreen)
                            ) {
                                Icon(Icons.Default.Refresh, contentDescription = null)
                                Spacer(Modifier.width(8.dp))
                                Text(
                                    if (uiState.loading) "Refreshing..." else "Refresh Profile",
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        // The logout item is left out entirely when not logged in. The spacer
                        // after the button sits inside the same item and adds room at the bottom
                        // of the list.
                        if (isLoggedIn) {
                            item {
                                Button(
                                    onClick = onLogout,
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color.White,
                                        contentColor = dangerRed
                                    )
                                ) {
                                    Text("Logout", fontWeight = FontWeight.Bold)
                                }
                                Spacer(Modifier.size(18.dp))
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is drawn after the Scaffold, so it appears above the whole screen. Confirming
    // does not clear showDeleteAccountDialog, so the dialog stays open until the user dismisses it
    // or the accountDeleted effect navigates away.
    if (showDeleteAccountDialog) {
        // Tapping outside the dialog or pressing back closes it without deleting anything.
        AlertDialog(
            onDismissRequest = { showDeleteAccountDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        profileViewModel.deleteAccount()
                    },
                    enabled = !uiState.deletingAccount
                ) {
                    if (uiState.deletingAccount) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Delete", color = Color.Red)
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteAccountDialog = false }) {
                    Text("Cancel")
                }
            },
            title = { Text("Delete account?") },
            text = { Text("This action cannot be undone.") }
        )
    }
}

/**
 * Lays out a rounded white card with one row: a tinted icon in a light circle, then the title
 * above the value. The colours are passed in from ProfileScreen so that both card types share the
 * screen's palette. The text column has weight 1f, so it takes the width left after the icon and
 * spacer and a long value wraps there.
 */
@Composable
private fun ProfileInformationCard(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    title: String,
    value: String,
    green: Color,
    textDark: Color,
    textGrey: Color
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFEFFAF4)),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, tint = green)
            }

            Spacer(Modifier.width(14.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = textGrey, fontSize = 12.sp)
                Spacer(Modifier.size(3.dp))
                Text(value, color = textDark, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * Uses the same layout as ProfileInformationCard but always shows a check-circle icon. The
 * verified flag switches the circle's background and the icon's tint between the green and grey
 * palette, while title and value are drawn the same either way. The caller picks the wording of
 * value to match verified.
 */
@Composable
private fun ProfileStatusCard(
    title: String,
    value: String,
    verified: Boolean,
    green: Color,
    textDark: Color,
    textGrey: Color
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the circle and icon change with verified. The text colours stay the same, so
            // the value's wording is what tells the two states apart.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(if (verified) Color(0xFFEFFAF4) else Color(0xFFF5F5F5)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = if (verified) green else textGrey
                )
            }

            Spacer(Modifier.width(14.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = textGrey, fontSize = 12.sp)
                Spacer(Modifier.size(3.dp))
                Text(value, color = textDark, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * Builds up to two uppercase initials from a display name and returns a fixed two-letter fallback
 * when there is no usable name.
 */
private fun getInitials(name: String?): String {
    // Null, empty and whitespace-only names all return the fallback here. This guarantees that at
    // least one non-blank word reaches the code below.
    if (name.isNullOrBlank()) return "LH"

    // The name is trimmed, then split on runs of whitespace, and any blank pieces are removed.
    // Each remaining word therefore has at least one character, so first() and words[0] cannot
    // fail.
    val words = name.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }

    return when {
        // With two or more words, only the first letters of the first two words are used. For
        // example, "alpha beta gamma" gives "ab", which is uppercased to "AB".
        words.size >= 2 -> {
            "${words[0].first()}${words[1].first()}".uppercase()
        }

        else -> {
            // A single word gives its first two characters, for example "alpha" gives "AL". A
            // one-letter word such as "q" gives just "Q", because take(2) stops at the word's
            // length.
            words[0].take(2).uppercase()
        }
    }
}
