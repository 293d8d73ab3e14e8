package illuminate.community.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import illuminate.community.app.host.BackendStore
import illuminate.community.app.viewmodel.LeaderVoteViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LeaderVoteTest : AppTest() {

    private fun waitForBackend(check: (BackendStore) -> Boolean) =
        compose.waitUntil(15_000) { compose.waitForIdle(); backend.inspect(check) }

    private fun ashasVote(leaderId: Int, questionId: Int) = { s: BackendStore ->
        s.votes.firstOrNull { it.userId == 1 && it.leaderId == leaderId && it.questionId == questionId }
    }

    /**
     * Asha rates Anita Verma (her district's magistrate, unrated in the seed) from the profile:
     * a star, a yes/no and a comment are saved, and the profile then counts her rating.
     */
    @Test
    fun ratingALeaderSavesEachAnswerAndTheProfileCountsIt() {
        signInFromTheHome()
        compose.onNodeWithText("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Anita")
        tap("Anita Verma")
        waitForText("0 ratings")
        compose.onNodeWithText("Rate").performClick()
        waitForText("Rate Anita Verma")
        waitForText("Development Work")
        awaitLoads()
        compose.onNodeWithText("Development Work").performClick()
        compose.onNodeWithContentDescription("4 star").performClick()
        waitForBackend { ashasVote(18, 1)(it)?.rating == 4.0 }
        compose.onNodeWithText("No").performScrollTo().performClick()
        waitForBackend { ashasVote(18, 2)(it)?.yesNo == false }
        compose.onAllNodesWithText("Add comment")[0].performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("Comment")).performTextInput("Roads got better")
        compose.onNodeWithText("Save comment").performScrollTo().performClick()
        waitForBackend { ashasVote(18, 1)(it)?.comment == "Roads got better" }
        pressBack()
        waitForText("1 ratings")
    }

    /**
     * The screen's rules, on Arjun Mehra whom Asha rated in the seed: her earlier comment comes
     * back, one category is open at a time, and the language switches the question texts.
     */
    @Test
    fun voteScreenRestoresAnswersOpensOneCategoryAndSwitchesLanguage() {
        signInFromTheHome()
        compose.onNodeWithText("Eligible leaders").performClick()
        tap("Arjun Mehra")
        waitForText("Development Work")
        scrollToAndClick("Public Welfare")
        waitForText("How would you rate the leader's overall performance?")
        compose.onAllNodesWithText("Add comment")[1].performScrollTo().performClick()
        waitForText("Steady on the economy, slow on jobs.")
        scrollToAndClick("Accessibility")
        waitForText("How easy is it to reach this leader or their office?")
        compose.onNodeWithText("Language: English").performClick()
        compose.onNodeWithText("Hindi").performClick()
        waitForText("इस नेता या उनके कार्यालय तक पहुँचना कितना आसान है?")
        // Public Welfare, shown again, is closed.
        scrollTo("Public Welfare")
        compose.onNodeWithText("आप नेता के समग्र प्रदर्शन को कैसे आंकेंगे?").assertDoesNotExist()
    }

    /** A comment without an answer is refused locally and kept for the next save; a save the server refuses shows its error. */
    @Test
    fun commentNeedsAnAnswerAndARefusedSaveShowsTheError() {
        signInFromTheHome()
        val vm = LeaderVoteViewModel()
        vm.saveComment(18, 1, "Roads got better")
        assertEquals("Please select an answer before saving the comment.", vm.uiState.value.errorMessage)
        vm.saveRating(18, 1, 3.0)
        // The next save is for the same question: it would cancel this one while its answer is handled.
        await(vm.uiState) { 1 in it.savedQuestions }
        assertEquals(listOf(3.0, "Roads got better"), backend.inspect(ashasVote(18, 1))?.let { listOf(it.rating, it.comment) })

        // Ravi Gowda is Karnataka's Chief Minister: not Asha's to rate.
        vm.saveRating(3, 1, 4.0)
        await(vm.uiState) { !it.isSaving && it.errorMessage != null }
        assertEquals("You are not allowed to perform this action.", vm.uiState.value.errorMessage)
        assertNull(backend.inspect(ashasVote(3, 1)))
    }
}
