package illuminate.community.app

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.host.BackendStandIn
import illuminate.community.app.host.HostAccount
import illuminate.community.app.host.HostRuns
import illuminate.community.app.host.ShadowLocationServices
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Base of the app's tests: each test starts from a fresh install (empty preferences, the backend
 * stand-in back at its seed, the host stand-ins on), then MainActivity is launched as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class])
abstract class AppTest {

    /** Whether the terms were accepted on an earlier launch. */
    protected open val termsAccepted = true

    /** The Google account the sign-in stand-in offers; null offers none. */
    protected open val account: HostAccount? = HostAccount("asha.pillai@example.org", "Asha Pillai")

    protected val backend: BackendStandIn get() = BackendStandIn.shared()

    protected val context: Context get() = RuntimeEnvironment.getApplication()

    val compose = createAndroidComposeRule<MainActivity>()

    private val host = object : ExternalResource() {
        override fun before() {
            backend.start()
            backend.reset()
            HostRuns.prepare(context, account = account)
            // The preferences DataStore is one instance per process, so a test clears what an
            // earlier test stored in it.
            @Suppress("UNCHECKED_CAST")
            val store = Class.forName("illuminate.community.app.data.UserPreferencesKt")
                .getDeclaredMethod("getUserDataStore", Context::class.java)
                .apply { isAccessible = true }
                .invoke(null, context) as DataStore<Preferences>
            // So is RetrofitClient's HTTP cache: no test reads another's cached answers.
            (RetrofitClient::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(null) as Cache?)?.evictAll()
            runBlocking {
                store.edit { it.clear() }
                if (termsAccepted) UserPreferences(context).setTermsAccepted()
            }
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    /** Waits until some node shows [text] (the app's requests run on background threads). */
    fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) {
            compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Waits until no node shows [text]. */
    fun waitForNoText(text: String, substring: Boolean = false) {
        compose.waitUntil(15_000) {
            compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isEmpty()
        }
    }

    /** Waits for [text] and taps it. */
    fun tap(text: String) {
        waitForText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Scrolls the first scrollable list to [text] once it shows. */
    fun scrollTo(text: String) = compose.waitUntil(15_000) {
        runCatching { compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text)) }.isSuccess
    }

    /** Scrolls the first scrollable list to [text] and taps it. */
    fun scrollToAndClick(text: String) {
        scrollTo(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Waits, idling the UI, until [state]'s value is [done]. */
    fun <T> await(state: StateFlow<T>, done: (T) -> Boolean) =
        compose.waitUntil(15_000) { compose.waitForIdle(); done(state.value) }

    /** Waits until no call is in flight and its answer is handled, e.g. so that a screen's own loads end first. */
    fun awaitLoads() {
        val client = RetrofitClient::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient
        compose.waitUntil(15_000) { compose.waitForIdle(); client.dispatcher.runningCallsCount() == 0 }
        compose.waitForIdle()
    }

    /** Taps the home's sign-in and waits for the signed-in home. */
    fun signInFromTheHome() {
        tap("Sign in with Google")
        waitForText("Logout")
    }

    /** Home -> Search -> the leader's profile -> its [button] (e.g. "Issues", "Appeals"). */
    fun openFromProfileOf(query: String, name: String, button: String) {
        tap("Search")
        compose.onNode(hasSetTextAction()).performTextInput(query)
        tap(name)
        tap(button)
    }

    fun pressBack() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }
}
