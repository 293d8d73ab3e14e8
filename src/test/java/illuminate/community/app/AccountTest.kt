/*
 * Robolectric Compose tests built on AppTest. They drive the app through its UI and check both
 * sides of the session: the token held by TokenManager and UserPreferences, and the backend's
 * records read through backend.inspect. AccountTest signs in from the home screen and covers
 * sign-in, logout, account deletion and a deletion rejected by the server. SignInFailureTest
 * starts with no account and causes three sign-in failures in turn, changing one condition before
 * each attempt.
 */
package illuminate.community.app

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import illuminate.community.app.api.TokenManager
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.host.HostAccount
import illuminate.community.app.host.HostCredentialProvider
import illuminate.community.app.host.HostRuns
import illuminate.community.app.viewmodel.ProfileViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The test account's email, which the profile shows and which the backend checks use to find the
 * user.
 */
private const val ASHA = "asha.pillai@example.org"

/** Google sign-in, logout, the profile and deleting the account. */
class AccountTest : AppTest() {

    /**
     * Fetches matching nodes without asserting, so missing text gives false instead of a failure.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits for the signed-out home and for the stored login to be gone; the terms are not asked again. */
    private fun waitForSignedOutHome() {
        waitForText("Sign in with Google")
        // The stored token is cleared asynchronously, so this polls the preferences for up to 15
        // seconds before the checks.
        compose.waitUntil(15_000) { runBlocking { UserPreferences(context).getToken() } == null }
        compose.waitForIdle()
        assertTrue(shows("Sign in with Google"))
        assertNull(TokenManager.getToken())
    }

    @Test
    fun signingInWithGoogleStoresTheSessionAndShowsTheHomeSignedIn() {
        signInFromTheHome()
        val token = TokenManager.getToken()
        assertNotNull(token)
        val prefs = UserPreferences(context)
        assertEquals(token, runBlocking { prefs.getToken() })
        // The backend must map the client's token to 1, showing that both sides hold the same
        // session.
        assertEquals(1, backend.inspect { it.tokens[token] })
        assertTrue(runBlocking { prefs.getProfileStatus().profileComplete })
        assertEquals(301, runBlocking { prefs.getMlaId() })
        assertTrue(shows("Profile") && shows("Eligible leaders"))
        assertFalse(shows("Complete profile"))
    }

    @Test
    fun loggingOutFromTheProfileEndsTheSessionOnBothSides() {
        signInFromTheHome()
        val token = TokenManager.getToken()
        compose.onNodeWithText("Profile").performClick()
        waitForText(ASHA)
        scrollToAndClick("Logout")
        waitForSignedOutHome()
        // After logout the backend no longer holds the old token.
        assertFalse(backend.inspect { token in it.tokens })
    }

    @Test
    fun theProfileShowsTheAccountAndDeletingItSignsOut() {
        signInFromTheHome()
        compose.onNodeWithText("Profile").performClick()
        waitForText(ASHA)
        compose.onNodeWithText("Asha Pillai").assertExists()
        scrollTo("Colaba")
        compose.onNodeWithContentDescription("Delete account").performClick()
        waitForText("Delete account?")
        compose.onNodeWithText("Delete").performClick()
        waitForSignedOutHome()
        assertTrue(backend.inspect { s -> s.users.values.none { it.email == ASHA } })

        // Signing in again makes a new account, whose profile opens normally.
        signInFromTheHome()
        compose.onNodeWithText("Profile").performClick()
        waitForText(ASHA)
    }

    @Test
    fun aFailedAccountDeletionKeepsTheAccountAndTheSession() {
        signInFromTheHome()
        val token = TokenManager.getToken()
        backend.inspect { it.tokens.clear() } // the server no longer knows the session: 401
        // A fresh view model is driven directly, so the failure is observed in its state without
        // going through the UI.
        val model = ProfileViewModel(context as Application)
        model.deleteAccount()
        // Each poll idles the main looper so work posted to the main thread runs under
        // Robolectric.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); model.state.value.error != null }
        assertEquals("Authentication required.", model.state.value.error)
        assertFalse(model.accountDeleted.value)
        // The 401 leaves the locally stored token and the backend user untouched.
        assertEquals(token, TokenManager.getToken())
        assertTrue(backend.inspect { s -> s.users.values.any { it.email == ASHA } })
    }
}

class SignInFailureTest : AppTest() {

    /**
     * No account is configured, so the first sign-in attempt has no Google account to pick.
     */
    override val account: HostAccount? = null

    private fun signInFailsWith(message: String) {
        compose.onNodeWithText("Sign in with Google").performClick()
        waitForText(message)
        assertTrue(compose.onAllNodesWithText("Logout").fetchSemanticsNodes().isEmpty())
        assertNull(TokenManager.getToken())
    }

    @Test
    fun eachSignInFailureIsShownAndLeavesTheUserSignedOut() {
        waitForText("Sign in with Google")
        signInFailsWith("Unable to select your Google account.")

        HostCredentialProvider.account = HostAccount(ASHA, "Asha Pillai")
        val app = shadowOf(context as Application)
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With an account but location permissions denied, sign-in stops at the location step.
        signInFailsWith("Unable to get your location. Please try again.")

        // The backend answers 422 to a location outside -90..90.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        HostRuns.setLocation(context, 95.0, 72.8)
        signInFailsWith("The Google credential is invalid.")
    }
}
