package illuminate.community.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import illuminate.community.app.host.BackendStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class HomeTest : AppTest() {

    /**
     * The feed shows the seed's home (each section through a text only that section shows), the
     * slides banner shows a seed slide, and a leader opens its profile; Back returns to the home.
     */
    @Test
    fun homeFeedShowsTheBackendsHomeAndALeaderOpensItsProfile() {
        waitForText("Rate your leaders")
        waitForText("Top Leaders")
        compose.onAllNodesWithText("Ayesha Khan")[0].performClick()
        waitForText("MLA, Shivajinagar; Minister of Health and Family Welfare, Karnataka")
        waitForText("Questions")
        pressBack()
        waitForText("Top Leaders")

        scrollTo("Chief Ministers")
        scrollTo("Chief Minister of Maharashtra")
        scrollTo("Top MPs")
        scrollTo("Member of Parliament, Pune · PPP")
        scrollTo("Top MLAs")
        scrollTo("MLA, Worli · PPP")
        scrollTo("Ministers")
        scrollTo("Union Minister of Health and Family Welfare · NUF")
        scrollTo("Prime Ministers")
        scrollTo("Prime Minister of India")
        scrollTo("Trending Leaders")
        scrollTo("#1 Sanjay Kulkarni")
        scrollTo("Rating Categories")
        // The rankings are keyed by category name: Arjun Mehra is 5th in Public Welfare at 4.0.
        scrollTo("Public Welfare")
        scrollTo("★ 4.0")
        scrollTo("Statistics")
        scrollTo("Leaders: 23")
        scrollTo("Rated leaders: 13")
        scrollTo("Total ratings: 20")
    }

    /** MainActivity.loadHome: a failed home call (here 404) shows its error instead of the feed. */
    @Test
    fun aFailedHomeCallShowsTheError() {
        waitForText("Top Leaders")
        System.setProperty(BackendStandIn.API_URL_PROPERTY, backend.baseUrl + "nowhere/")
        compose.activityRule.scenario.recreate()
        waitForText("Unable to load LeadersHub data. HTTP 404")
        assertTrue(compose.onAllNodesWithText("Top Leaders").fetchSemanticsNodes().isEmpty())
    }

    /**
     * About from the home: its title, the Terms of Use and Privacy Policy sheets with their texts,
     * and "Support LeadersHub" with an amount starts a UPI payment, which the stand-in answers unpaid.
     */
    @Test
    fun aboutShowsTheTermsAndPrivacyAndStartsASupportPayment() {
        tap("About")
        waitForText("About LeadersHub")
        scrollToAndClick("Terms of Use")
        waitForText("Terms of Use and Information on LeaderHub")
        Espresso.pressBack()
        waitForNoText("Terms of Use and Information on LeaderHub")
        compose.onNodeWithText("Privacy Policy").performClick()
        waitForText("1. Information We Collect")
        Espresso.pressBack()
        waitForNoText("1. Information We Collect")

        scrollTo("Support LeadersHub")
        compose.onNode(hasSetTextAction()).performTextInput("50")
        compose.onNodeWithText("Support LeadersHub").performClick()
        compose.waitForIdle()
        val logs = ShadowLog.getLogsForTag("UPI_PAYMENT").map { it.msg }
        assertTrue(logs.toString(), "Amount: 50.00" in logs && "Transaction cancelled" in logs)

        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Top Leaders")
    }
}
