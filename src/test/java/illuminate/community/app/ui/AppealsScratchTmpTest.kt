package illuminate.community.app.ui

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import illuminate.community.app.Leader
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.host.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppealsScratchTmpTest {
    @get:Rule val rule = createComposeRule()

    private fun waitText(t: String, substring: Boolean = false) {
        rule.waitUntil(8000) {
            ShadowLooper.idleMainLooper()
            rule.onAllNodesWithText(t, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun flows() {
        val backend = BackendStandIn.shared()
        backend.reset()
        backend.inspect { it.tokens["tok1"] = 1 }
        val ctx = RuntimeEnvironment.getApplication()
        val prefs = UserPreferences(ctx)
        runBlocking { prefs.saveToken("tok1"); prefs.saveUserId(1) }
        RetrofitClient.initialize(prefs, ctx)
        val leader = Leader(id = 10, image_url = "", name = "Test Leader", position = "", constituency = "", party = "",
            rating = 0.0, reviews = 0, initials = "TL", ratingGrowthPercentage = 0.0, leadertype = null, electionIndex = null)
        var backed = false
        rule.setContent { DemandScreen(leader, onBack = { backed = true }) }
        waitText("Foot overbridge at Colaba market")
        rule.onNodeWithText("Top Rated").assertExists()
        println("CHIPS OK")
        // filter
        rule.onNodeWithText("Public services").performClick()
        waitText("No appeals yet.")
        rule.onNodeWithText("Top Rated").performClick()
        waitText("Foot overbridge at Colaba market")
        println("FILTER OK")
        rule.onNodeWithText("Foot overbridge at Colaba market").performTouchInput { longClick() }
        waitText("Report content")
        println("SHEET OK, detail shown? " + rule.onAllNodesWithText("Post comment").fetchSemanticsNodes().size)
        rule.onNodeWithText("Block content").performClick()
        rule.waitForIdle()
        // dismiss: the option view; press back via activity? Use state: just click Cancel if present
        println("after block: " + rule.onAllNodesWithText("Cancel").fetchSemanticsNodes().size)
        rule.onAllNodesWithText("Cancel").onFirst().performClick()
        rule.waitForIdle()
        ShadowLooper.idleMainLooper()
        // tap card -> detail
        rule.onNodeWithText("More local trains", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Foot overbridge at Colaba market").performClick()
        waitText("Post comment")
        waitText("Fully agree", substring = true)
        waitText("Average 4.5 from 2 ratings")
        println("DETAIL OK")
        rule.onNode(hasSetTextAction()).performTextInput("x".repeat(250))
        waitText("200/200")
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("Great idea")
        rule.onNodeWithText("Post comment").performClick()
        waitText("Comment added.")
        println("COMMENT OK")
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0.5f..5f, 8))).performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(3.5f) }
        waitText("Your rating: 3.5")
        waitText("Average 4.2 from 3 ratings")
        println("RATING OK " + backend.inspect { st -> st.contentRatings.filter { it.contentId == 1 }.map { it.userId to it.rating } })
        rule.onNodeWithContentDescription("Delete appeal").performClick()
        waitText("Delete appeal?")
        rule.onNodeWithText("Delete").performClick()
        waitText("New appeal")
        rule.waitUntil(8000) { rule.onAllNodesWithText("Foot overbridge at Colaba market").fetchSemanticsNodes().isEmpty() }
        println("DELETE OK")
        rule.onNodeWithText("New appeal").performClick()
        waitText("Post Appeal")
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("Please select a category.")
        rule.onNodeWithText("Select category").performClick()
        rule.onNodeWithText("Environment").performClick()
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("Please enter a title.")
        rule.onNodeWithText("Appeal Title").performTextInput("Tree")
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("Title must contain at least 5 characters.")
        rule.onNodeWithText("Tree").performTextInput(" planting drive")
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("Please enter a description.")
        rule.onNodeWithText("Appeal Details").performTextInput("Plant trees")
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("Description must contain at least 10 characters.")
        rule.onNodeWithText("Plant trees").performTextClearance()
        rule.onNodeWithText("Appeal Details").performTextInput("Please plant trees along the sea face.")
        rule.onNodeWithText("Post Appeal").performClick()
        waitText("New appeal")
        waitText("Tree planting drive")
        println("CREATE OK")
        backend.reset(); backend.inspect { it.tokens["tok1"] = 1 }
    }
}
