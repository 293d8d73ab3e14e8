package illuminate.community.app.tmpleaders

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import illuminate.community.app.MainActivity
import illuminate.community.app.host.BackendStandIn
import illuminate.community.app.host.HostRuns
import illuminate.community.app.host.ShadowLocationServices
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class])
class TmpLeadersSmoke {
    private val rule = createAndroidComposeRule<MainActivity>()
    private val host = object : ExternalResource() {
        override fun before() {
            BackendStandIn.shared().start()
            HostRuns.prepare(RuntimeEnvironment.getApplication(), account = null)
        }
    }
    @get:Rule val rules: RuleChain = RuleChain.outerRule(host).around(rule)

    private fun waitText(t: String, sub: Boolean = false) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(t, substring = sub).fetchSemanticsNodes().isNotEmpty() }

    @Test fun smoke() {
        waitText("Leaders")
        rule.onNodeWithText("Leaders").performClick()
        waitText("Overall"); waitText("Arjun Mehra")
        println("OVERALL OK")
        rule.onNodeWithText("MP").performClick()
        waitText("Sanjay Kulkarni")
        println("MP OK")
        rule.onNodeWithText("Sanjay Kulkarni").performClick()
        waitText("Similar leaders"); waitText("Questions")
        println("PROFILE OK")
        rule.onNodeWithText("Reviews").performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText("No reviews yet.").fetchSemanticsNodes().isNotEmpty() || rule.onAllNodesWithText("★", substring = true).fetchSemanticsNodes().isNotEmpty() }
        println("REVIEWS OK")
        rule.onNodeWithContentDescription("Back").performClick()
        waitText("Questions")
        rule.onNodeWithText("Questions").performClick()
        waitText("ratings", sub = true)
        println("QUESTIONS OK")
        rule.onNodeWithContentDescription("Back").performClick()
        waitText("Questions")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithContentDescription("Back").performClick()
        waitText("Search")
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("pri")
        waitText("Priya Nair")
        println("SEARCH OK")
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Priya Nair").fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.waitForIdle()
        println("SEARCH CLEAR OK")
        rule.onNodeWithContentDescription("Back").performClick()
        waitText("Development Work")
        rule.onNodeWithText("Development Work").performClick()
        waitText("Average score", sub = true)
        println("CATEGORY OK")
        rule.onAllNodesWithText("#1", substring = true).onFirst().performClick()
        waitText("Similar leaders")
        println("CATEGORY -> PROFILE OK")
    }
}
