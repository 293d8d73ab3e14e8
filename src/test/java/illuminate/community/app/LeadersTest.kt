package illuminate.community.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.host.BackendStandIn
import illuminate.community.app.viewmodel.LeaderSearchState
import illuminate.community.app.viewmodel.LeaderSearchViewModel
import illuminate.community.app.viewmodel.LeadersViewModel
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class LeadersTest : AppTest() {

    /** On the search screen: types [query] and opens the result [name]'s profile. */
    private fun searchAndOpen(query: String, name: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        tap(name)
        waitForText("Questions")
    }

    /** Overall lists the home's top leaders, MP the MPs (Senthil Kumar: unrated, not in the top 10); one opens. */
    @Test
    fun leadersByTypeListEachTabsLeaders() {
        tap("Leaders")
        waitForText("Ayesha Khan")
        tap("MP")
        waitForText("Sanjay Kulkarni")
        // The tab's own list is the innermost (last) scrollable one.
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("Senthil Kumar"))
        tap("Senthil Kumar")
        waitForText("0 ratings")
    }

    /** The tab load rule: a failed tab shows the error, Retry loads it; a loaded tab is not fetched again. */
    @Test
    fun aFailedTabShowsTheErrorAndRetryLoadsItOnceLoadedItIsKept() {
        // A front to the stand-in: answers 503 while down, then redirects each request to the stand-in.
        var down = true
        val front = MockWebServer()
        front.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (down) MockResponse().setResponseCode(503)
                else MockResponse().setResponseCode(307).setHeader("Location", backend.baseUrl + request.path!!.drop(1))
        }
        front.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            waitForText("Leaders")
            // The Leaders view model, made when the screen first shows, takes the API client set here.
            System.setProperty(BackendStandIn.API_URL_PROPERTY, front.url("/").toString())
            RetrofitClient.initialize(UserPreferences(context), context)
            tap("Leaders")
            waitForText("Server error. Please try again later.")
            down = false
            tap("Retry")
            waitForText("Ayesha Khan")
            val viewModel = ViewModelProvider(compose.activity)[LeadersViewModel::class.java]
            val overall = viewModel.categoryStates.value["Overall"]
            tap("MP")
            waitForText("Sanjay Kulkarni")
            tap("Overall")
            waitForText("Ayesha Khan")
            assertSame(overall, viewModel.categoryStates.value["Overall"])
        } finally {
            front.shutdown()
        }
    }

    /** Development Work ranks the MLAs (default) with statistics, the MP chip the MPs; a card opens. */
    @Test
    fun aRatingCategoryRanksTheLeadersOfTheChosenType() {
        waitForText("Top Leaders")
        scrollToAndClick("Development Work")
        waitForText("Leaders: 6")
        compose.onNodeWithText("Average score: 3.50").assertExists()
        compose.onNodeWithText("Priya Nair").assert(hasText("#1"))
        tap("MP")
        waitForText("Leaders: 5")
        compose.onNodeWithText("Average score: 4.60").assertExists()
        compose.onNodeWithText("Sanjay Kulkarni").assert(hasText("#1")).performClick()
        waitForText("Questions")
    }

    /** Typing a name lists the matching leaders; Clear empties the field and the results. */
    @Test
    fun searchListsTheMatchingLeadersAndClearEmptiesIt() {
        tap("Search")
        compose.onNode(hasSetTextAction()).performTextReplacement("pri")
        waitForText("Priya Nair")
        compose.onNodeWithContentDescription("Clear").performClick()
        compose.onNodeWithText("Priya Nair").assertDoesNotExist()
        compose.onNode(hasSetTextAction())
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    /** A blank or whitespace query sends nothing (no loading) and shows no error. */
    @Test
    fun aBlankQuerySendsNothingAndShowsNoError() {
        tap("Search")
        compose.onNode(hasSetTextAction()).performTextReplacement("pri")
        waitForText("Priya Nair")
        compose.onNode(hasSetTextAction()).performTextReplacement("   ")
        val viewModel = ViewModelProvider(compose.activity)[LeaderSearchViewModel::class.java]
        assertEquals(LeaderSearchState(query = "   "), viewModel.state.value)
        compose.onNodeWithText("Priya Nair").assertDoesNotExist()
    }

    /** A search still running when Clear comes is cancelled: its late answer does not fill the cleared list. */
    @Test
    fun clearCancelsTheSearchStillRunning() {
        val viewModel = LeaderSearchViewModel()
        viewModel.search("pri")
        viewModel.clear()
        awaitLoads()
        assertEquals(LeaderSearchState(), viewModel.state.value)
    }

    /** Priya Nair's profile; a similar leader opens; Back returns to Priya, then to the search. */
    @Test
    fun aLeaderProfileShowsItsRatingsAndBackReturnsWhereItWasOpened() {
        tap("Search")
        searchAndOpen("pri", "Priya Nair")
        waitForText("4.8 ★")
        listOf("1 ratings", "Reviews", "Rate", "Issues", "Appeals").forEach { compose.onNodeWithText(it).assertExists() }
        listOf("Rating distribution", "Leadership ratings", "Question ratings", "Recent reviews",
            "Holds a public meeting every month in Worli.", "Similar leaders").forEach { scrollTo(it) }
        scrollToAndClick("Ayesha Khan")
        waitForText("4.9 ★")
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("4.8 ★")
        pressBack()
        waitForText("Search leaders")
        compose.onNodeWithText("Priya Nair").assertExists()
    }

    /** The leader's questions with their ratings (Sanjay Kulkarni: two raters). */
    @Test
    fun questionsListTheLeadersQuestionRatings() {
        openFromProfileOf("kulkarni", "Sanjay Kulkarni", "Questions")
        waitForText("How would you rate the development work in your area?")
        waitForText("2 ratings", substring = true)
    }

    /** Sanjay Kulkarni's reviews; Lakshmi Urs (unrated) has none. */
    @Test
    fun reviewsListTheLeadersReviewsOrSayThereAreNone() {
        openFromProfileOf("kulkarni", "Sanjay Kulkarni", "Reviews")
        waitForText("The new station entrance at Churchgate helps a lot.")
        compose.onNodeWithText("Asha Pillai").assertExists()
        pressBack()
        pressBack()
        searchAndOpen("urs", "Lakshmi Urs")
        tap("Reviews")
        waitForText("No reviews yet.")
    }
}
