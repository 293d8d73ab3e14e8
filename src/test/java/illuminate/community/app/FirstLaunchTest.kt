package illuminate.community.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import illuminate.community.app.data.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class FirstLaunchTest : AppTest() {

    override val termsAccepted = false

    @Test
    fun acceptingTheTermsStoresTheChoiceAndShowsTheHome() {
        waitForText("Accept")
        compose.onNodeWithText("Accept").performClick()
        waitForText("About")
        assertTrue(runBlocking { UserPreferences(context).termsAccepted.first() })
    }
}
