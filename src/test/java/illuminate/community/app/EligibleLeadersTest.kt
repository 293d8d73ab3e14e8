package illuminate.community.app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Test

class EligibleLeadersTest : AppTest() {

    private fun signIn() {
        waitForText("Sign in with Google")
        compose.onNodeWithText("Sign in with Google").performClick()
        waitForText("Eligible leaders")
    }

    private fun scrollTo(text: String) {
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text))
        waitForText(text)
    }

    /** Job 7: the signed-in user's leaders by section (Asha: Maharashtra, Mumbai South, Colaba); one opens its rating. */
    @Test
    fun eligibleLeadersListTheUsersLeadersBySectionsAndOpenTheirRating() {
        signIn()
        compose.onNodeWithText("Eligible leaders").performClick()
        waitForText("Rate your leaders")
        waitForText("Prime Minister")
        waitForText("Arjun Mehra")
        scrollTo("Member of Parliament")
        scrollTo("Sanjay Kulkarni")
        scrollTo("Member of Legislative Assembly")
        scrollTo("Farhan Shaikh")
        scrollTo("Meera Deshpande")
        scrollTo("Central Cabinet Ministers")
        scrollTo("Deepa Iyer")
        scrollTo("State Cabinet Ministers")
        scrollToAndClick("Arjun Mehra")
        waitForText("Rate Arjun Mehra")
    }

    /** A failed load shows the error and Retry; Retry loads again (here: nothing to rate, the empty state). */
    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsAgain() {
        signIn()
        // The server no longer knows the app's token: GET eligible-leaders answers 401.
        val tokens = backend.inspect { s -> s.tokens.toMap().also { s.tokens.clear() } }
        compose.onNodeWithText("Eligible leaders").performClick()
        waitForText("Authentication required.")
        backend.inspect { s ->
            s.tokens.putAll(tokens)
            (s.leaders as MutableList).clear() // no leader left to rate
        }
        compose.onNodeWithText("Retry").performClick()
        waitForText("No eligible leaders found")
    }
}
