package illuminate.community.app.host

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import illuminate.community.app.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class])
class HomeScratchTmpTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    private val host = object : ExternalResource() {
        override fun before() {
            BackendStandIn.shared().start(); BackendStandIn.shared().reset()
            HostRuns.prepare(RuntimeEnvironment.getApplication(), account = HostAccount("asha.pillai@example.org", "Asha Pillai"))
        }
    }
    @get:Rule val rules: RuleChain = RuleChain.outerRule(host).around(rule)

    private fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) { n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }; n.children.forEach(::walk) }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::walk)
        return out
    }
    private fun waitText(t: String) {
        try {
            rule.waitUntil(15000) { ShadowLooper.idleMainLooper(); rule.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: Throwable) { println("WAIT FAILED for '$t'; texts: ${texts()}"); throw e }
    }
    private fun scrollTo(t: String) = rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(t, substring = true))
    private fun back() { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }

    @Test
    fun home() {
        ShadowLog.stream = null
        waitText("Accept")
        rule.onNodeWithText("Privacy Policy").performClick(); waitText("1. Information We Collect")
        rule.onNodeWithText("Accept").performClick()
        waitText("Nearby issues")
        waitText("Top Leaders")
        println("HOME1: " + texts())
        for (t in listOf("Chief Ministers", "Top MPs", "Top MLAs", "Ministers", "Prime Ministers", "Trending Leaders", "Rating Categories", "Statistics", "Total ratings")) {
            scrollTo(t); println("FOUND $t")
        }
        println("HOME-END: " + texts())
        scrollTo("Rating Categories")
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToIndex(0)
        // leader tap
        scrollTo("Top Leaders")
        rule.onAllNodesWithText("Arjun Mehra")[0].performClick()
        waitText("Prime Minister of India")
        println("PROFILE: " + texts().take(40))
        back(); waitText("Nearby issues")
        // category tap
        scrollTo("Development Work"); rule.onAllNodesWithText("Development Work")[0].performClick(); rule.waitForIdle()
        println("CATEGORY: " + texts().take(30)); back(); waitText("Nearby issues")
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToIndex(0)
        // About
        rule.onNodeWithText("About").performClick(); waitText("About LeadersHub")
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Terms of Use"))
        rule.onNodeWithText("Terms of Use").performClick(); waitText("How LeadersHub works")
        println("TERMS SHEET OK"); back()
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Support LeadersHub"))
        rule.onNode(hasSetTextAction()).performTextInput("50")
        rule.onNodeWithText("Support LeadersHub").performClick(); rule.waitForIdle()
        println("UPI LOG: " + ShadowLog.getLogsForTag("UPI_PAYMENT").map { it.msg })
        rule.onNodeWithContentDescription("Back").performClick(); waitText("Nearby issues")
        // Other screens
        for (b in listOf("Leaders", "Search", "Nearby issues")) {
            rule.onNodeWithText(b).performClick(); rule.waitForIdle(); Thread.sleep(500); rule.waitForIdle()
            println("SCREEN $b: " + texts().take(15)); back(); waitText("Sign in with Google")
        }
        // sign in
        rule.onNodeWithText("Sign in with Google").performClick()
        waitText("Logout")
        println("SIGNED IN: " + texts().take(15))
        for (b in listOf("Eligible leaders", "Profile", "Complete profile")) {
            if (rule.onAllNodesWithText(b).fetchSemanticsNodes().isEmpty()) { println("NO BUTTON $b"); continue }
            rule.onNodeWithText(b).performClick(); rule.waitForIdle(); Thread.sleep(500); rule.waitForIdle()
            println("SCREEN $b: " + texts().take(15)); back(); waitText("Logout")
        }
        rule.onNodeWithText("Logout").performClick(); waitText("Sign in with Google")
        println("LOGGED OUT OK")
    }
}
