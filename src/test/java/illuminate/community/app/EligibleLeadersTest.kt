package illuminate.community.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class EligibleLeadersTest : AppTest() {

    /** The signed-in user's leaders by section (Asha: Maharashtra, Mumbai South, Colaba); one opens its rating. */
    @Test
    fun eligibleLeadersListTheUsersLeadersBySectionsAndOpenTheirRating() {
        signInFromTheHome()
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
        signInFromTheHome()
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
