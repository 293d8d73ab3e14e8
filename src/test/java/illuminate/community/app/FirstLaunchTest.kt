package illuminate.community.app

import androidx.compose.ui.test.onAllNodesWithText
import illuminate.community.app.data.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class FirstLaunchTest : AppTest() {

    override val termsAccepted = false

    /** The terms dialog shows; Accept stores the choice and shows the home; a later launch goes straight home. */
    @Test
    fun acceptingTheTermsStoresTheChoiceAndShowsTheHome() {
        tap("Accept")
        waitForText("About")
        assertTrue(runBlocking { UserPreferences(context).termsAccepted.first() })

        compose.activityRule.scenario.recreate()
        waitForText("Top Leaders")
        assertTrue(compose.onAllNodesWithText("Accept").fetchSemanticsNodes().isEmpty())
    }
}
