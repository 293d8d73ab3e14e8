package illuminate.community.app

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import illuminate.community.app.api.DemandApiService
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.host.Appeal
import illuminate.community.app.model.ContentRatingRequest
import illuminate.community.app.model.DemandApiResponse
import illuminate.community.app.model.DemandListData
import illuminate.community.app.repository.DemandRepository
import illuminate.community.app.viewmodel.DemandDetailViewModel
import illuminate.community.app.viewmodel.DemandViewModel
import java.net.SocketTimeoutException
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CompletableDeferred
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

/** A leader's appeals, the appeal form and an appeal's detail (Farhan Shaikh, id 10, has appeal 1 by Asha). */
class AppealsTest : AppTest() {

    /** Home -> Search -> the leader's profile -> Appeals. */
    private fun openAppealsOf(query: String, name: String) {
        // Waiting for the "Appeals to <name>" header confirms the list screen opened before a test
        // looks for rows.
        openFromProfileOf(query, name, "Appeals")
        waitForText("Appeals to $name")
    }

    /** Files [count] older appeals "<title> 1".."<title> n" (newest first) by Imran with Farhan Shaikh. */
    private fun addAppeals(count: Int, categoryId: Int, title: String) = backend.inspect { s ->
        for (n in 1..count) s.appeals += Appeal(s.newId(), 4, 10, categoryId, "$title $n", "Filed by the test.", "open",
            Instant.now().minus(10L + n, ChronoUnit.DAYS))
    }

    /**
     * Requiring a selectable node picks the filter chip rather than some other node with the same
     * text.
     */
    private fun chip(name: String) = compose.onNode(hasText(name) and isSelectable())

    /** Top Rated first and chosen, page 2 at the end, chips filter, Refresh keeps the filter, a long press reports. */
    @Test
    fun aLeadersAppealsPageOnFilterByCategoryAndRefresh() {
        // The 16 appeals are filed 11 to 26 days ago, so "Bus stop request 16" is the oldest.
        // Together with Farhan's seed appeal that makes 17, one more than a 15-row page plus one,
        // so a second page is needed.
        addAppeals(16, 102, "Bus stop request")
        signInFromTheHome()
        openAppealsOf("Farhan", "Farhan Shaikh")
        waitForText("Foot overbridge at Colaba market")
        // Categories load separately from the appeals, so the test waits for a category chip
        // before checking the chips.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("New infrastructure") and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
        chip("Top Rated").assertIsSelected()
        // Top Rated must sit to the left of the category chips, i.e. first in the row.
        assertTrue(chip("Top Rated").fetchSemanticsNode().boundsInRoot.left <
            chip("New infrastructure").fetchSemanticsNode().boundsInRoot.left)
        val list = compose.onNode(hasScrollToIndexAction())
        // Scrolling to index 14, the last row of page 1, asks for page 2. The wait then retries
        // until index 16 exists, which needs the appended rows.
        list.performScrollToIndex(14)
        compose.waitUntil(15_000) { runCatching { list.performScrollToIndex(16) }.isSuccess }
        waitForText("Bus stop request 16")

        // Farhan has no Environment appeal, so this filter shows the empty text.
        chip("Environment").performScrollTo().performClick()
        waitForText("No appeals yet.")
        chip("New infrastructure").performScrollTo().performClick()
        waitForText("Foot overbridge at Colaba market")
        // This appeal is filed after the screen has loaded, so only the Refresh below can bring it
        // in.
        addAppeals(1, 101, "Market parking request")
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Market parking request 1")
        // The view model holds exactly these two titles and none of the category 102 appeals, so
        // Refresh kept the New infrastructure filter.
        assertEquals(listOf("Foot overbridge at Colaba market", "Market parking request 1"),
            ViewModelProvider(compose.activity)[DemandViewModel::class.java].state.value.demands.map { it.title })

        // A long press on the card opens the menu that holds "Report content".
        compose.onNodeWithText("Foot overbridge at Colaba market").performTouchInput { longClick() }
        tap("Report content")
        tap("Spam or misleading")
        compose.waitUntil(15_000) { compose.waitForIdle(); backend.inspect { it.reports.isNotEmpty() } }
        // The report is for appeal 1, and its target user is 1, the signed-in Asha who wrote it.
        backend.inspect { s ->
            assertEquals(listOf("appeal", 1, 1, 2), s.reports.map { listOf(it.contentType, it.contentId, it.targetUserId, it.submitType) }.single())
        }
    }

    /** The form shows its first failed check; a good appeal is posted and shows in the refreshed list. */
    @Test
    fun postingAnAppealShowsItInTheLeadersList() {
        // Anjali Patil is leader 6, so the stored appeal below must carry leaderId 6.
        signInFromTheHome()
        openAppealsOf("Anjali", "Anjali Patil")
        waitForText("Skill centre for young people in Pune")
        tap("New appeal")
        // Posting the empty form shows only the first failed check, the missing category.
        compose.onNodeWithText("Post Appeal").performScrollTo().performClick()
        waitForText("Please select a category.")
        tap("Select category")
        tap("Environment")
        compose.onNode(hasSetTextAction() and hasText("Appeal Title")).performTextInput("Trees along FC Road")
        compose.onNode(hasSetTextAction() and hasText("Appeal Details")).performTextInput("Plant shade trees on the footpaths.")
        compose.onNodeWithText("Post Appeal").performScrollTo().performClick()
        // A successful post returns to the list, which reloads and shows the new title.
        waitForText("Appeals to Anjali Patil")
        waitForText("Trees along FC Road")
        backend.inspect { s ->
            val a = s.appeals.last()
            // userId 1 is the signed-in account; Environment is stored as category 105.
            assertEquals(listOf<Any>(1, 6, 105, "Trees along FC Road", "Plant shade trees on the footpaths."),
                listOf(a.userId, a.leaderId, a.categoryId, a.title, a.description))
        }
    }

    /**
     * The detail shows the average; a similar appeal opens and leads back; a half-step rating
     * is saved; a comment is cut at 200 characters and added first; the author deletes the appeal.
     */
    @Test
    fun anAppealsDetailTakesARatingAndACommentAndItsAuthorDeletesIt() {
        // Adds a second appeal for leader 10 in category 101 that the detail can list under
        // Similar Appeals; it is by user 4, not the signed-in user.
        addAppeals(1, 101, "Market parking request")
        signInFromTheHome()
        openAppealsOf("Farhan", "Farhan Shaikh")
        tap("Foot overbridge at Colaba market")
        // The seed holds two ratings for appeal 1 that average 4.5.
        waitForText("Average 4.5 from 2 ratings")
        scrollTo("Similar Appeals")
        scrollTo("Market parking request 1")
        tap("Market parking request 1")
        scrollTo("Average 0.0 from 0 ratings")
        // The delete button shows only to an appeal's author, and this appeal is Imran's.
        compose.onNodeWithContentDescription("Delete appeal").assertDoesNotExist()
        scrollTo("Foot overbridge at Colaba market")
        tap("Foot overbridge at Colaba market")
        scrollTo("Average 4.5 from 2 ratings")

        // The slider is found by its range info. With value 0.5, range 0.5..5 and 8 steps it has
        // 10 positions 0.5, 1.0 … 5.0, so half steps only.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0.5f..5f, 8)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3.5f) }
        waitForText("Your rating: 3.5")
        // The new average is (4.5 × 2 + 3.5) / 3 = 12.5 / 3 ≈ 4.17, shown as 4.2.
        waitForText("Average 4.2 from 3 ratings")
        assertEquals(3.5, backend.inspect { s -> s.contentRatings.single { it.userId == 1 && it.contentId == 1 }.rating }, 0.0)

        scrollTo("Post comment")
        // 250 characters are typed, but the field keeps 200, as the counter shows.
        compose.onNode(hasSetTextAction()).performTextInput("a".repeat(250))
        waitForText("200/200")
        compose.onNodeWithText("Post comment").performClick()
        waitForText("Comment added.")
        val detail = ViewModelProvider(compose.activity)[DemandDetailViewModel::class.java]
        // The new comment comes before the seed's comment, so added comments go first.
        assertEquals(listOf("a".repeat(200), "Fully agree, crossing there with children is risky."),
            detail.state.value.comments.map { it.comment })

        compose.onNodeWithContentDescription("Delete appeal").performClick()
        waitForText("Delete appeal?")
        compose.onNodeWithText("Delete").performClick()
        waitForText("Appeals to Farhan Shaikh")
        waitForText("Market parking request 1")
        compose.onNodeWithText("Foot overbridge at Colaba market").assertDoesNotExist()
        // The backend no longer holds appeal 1, so the delete reached the server and not just the
        // list.
        assertTrue(backend.inspect { s -> s.appeals.none { it.id == 1 } })
    }

    /** The form's checks run on trimmed text, in order, and stop at the first; nothing is sent. */
    @Test
    fun theFormsChecksRunInOrderAndStopAtTheFirst() {
        // Without the UI, saveDemand(10) is called directly, and saveError is read right after
        // each call because the checks fail before any request.
        val vm = DemandViewModel(DemandRepository(RetrofitClient.demandService))
        fun saveError(): String? { vm.saveDemand(10) {}; return vm.state.value.saveError }
        assertEquals("Please select a category.", saveError())
        vm.selectSaveCategory(101)
        assertEquals("Please enter a title.", saveError())
        // The title is trimmed to "Road", 4 characters, so the length check fails rather than the
        // empty check.
        vm.updateSaveTitle("  Road  ")
        assertEquals("Title must contain at least 5 characters.", saveError())
        vm.updateSaveTitle("Road repair")
        // Three spaces trim to nothing, so the empty check fails, not the length check.
        vm.updateSaveDescription("   ")
        assertEquals("Please enter a description.", saveError())
        vm.updateSaveDescription("  Too short  ")
        assertEquals("Description must contain at least 10 characters.", saveError())
        // No save started and the seed's 3 appeals are unchanged, so nothing was sent.
        assertFalse(vm.state.value.isSavingDemand)
        assertEquals(3, backend.inspect { it.appeals.size })
    }

    /** Pages append up to the last one and no page past it is asked for. */
    @Test
    fun appealPagesAppendUpToTheLast() {
        addAppeals(16, 102, "Bus stop request")
        val vm = DemandViewModel(DemandRepository(RetrofitClient.demandService))
        vm.load(10)
        await(vm.state) { !it.isLoadingDemands && it.demands.isNotEmpty() }
        // Farhan's 17 appeals give a first page of 15 and a last page of 2.
        assertEquals(listOf(15, 1, 2), vm.state.value.run { listOf(demands.size, currentPage, lastPage) })
        vm.loadMore()
        await(vm.state) { !it.isLoadingDemands && it.currentPage == 2 }
        // Page 2's 2 rows are appended to the 15, not put in their place.
        assertEquals(17, vm.state.value.demands.size)
        // Already on the last page, loadMore starts no load, so isLoadingDemands is false at once.
        vm.loadMore()
        assertFalse(vm.state.value.isLoadingDemands)
    }

    /** A failed load shows the server's text, or the view model's own for a timeout or an empty failure. */
    @Test
    fun loadFailuresShowTheViewModelsTexts() {
        val vm = DemandViewModel(DemandRepository(RetrofitClient.demandService))
        // Leader 999 is unknown, and the server's validation message is shown as is.
        vm.load(999)
        await(vm.state) { it.showError && !it.isLoadingDemands && !it.isLoadingCategories }
        assertEquals("The selected leader id is invalid.", vm.state.value.error)

        // The list request answers [answer]; the view model shows [text].
        fun failsWith(text: String, answer: () -> Response<DemandApiResponse<DemandListData>>) {
            // Every call but getDemands goes to the real client, so categories still load and the
            // wait below can see them end.
            val service = object : DemandApiService by RetrofitClient.demandService {
                override suspend fun getDemands(leaderId: Int, categoryId: Int?, page: Int, perPage: Int) = answer()
            }
            val model = DemandViewModel(DemandRepository(service))
            model.load(10)
            await(model.state) { it.showError && !it.isLoadingCategories }
            assertEquals(text, model.state.value.error)
        }
        // A timeout is thrown from the call itself, not returned as a response.
        failsWith("The request took too long. Please check your connection and try again.") { throw SocketTimeoutException() }
        // A 500 with an empty body gives the view model's generic text.
        failsWith("Couldn't load appeals. Please try again.") { Response.error(500, "".toResponseBody()) }
        // A successful response that holds only a message shows that message.
        failsWith("Appeals are closed.") { Response.success(DemandApiResponse(message = "Appeals are closed.")) }
    }

    /** Another leader's appeals load unfiltered, with no category of the last leader left chosen. */
    @Test
    fun anotherLeadersAppealsStartWithNoCategoryChosen() {
        val vm = DemandViewModel(DemandRepository(RetrofitClient.demandService))
        vm.load(10)
        await(vm.state) { it.categories.isNotEmpty() && !it.isLoadingDemands }
        vm.selectCategory(101)
        await(vm.state) { !it.isLoadingDemands }
        vm.load(6)
        // Loading another leader clears the chosen category right away, before any answer arrives.
        assertNull(vm.state.value.selectedCategoryId)
    }

    /** A detail load for another appeal cancels the earlier one: its late answer does not replace the newer appeal. */
    @Test
    fun aLaterAppealsDetailIsNotReplacedByAnEarlierOnesLateAnswer() {
        // Appeal 1's answer is held back until this is completed, so it arrives after appeal 2's.
        val firstAnswer = CompletableDeferred<Unit>()
        val service = object : DemandApiService by RetrofitClient.demandService {
            override suspend fun getDemand(demandId: Int) =
                RetrofitClient.demandService.getDemand(demandId).also { if (demandId == 1) firstAnswer.await() }
        }
        val vm = DemandDetailViewModel(DemandRepository(service))
        vm.load(1)
        vm.load(2)
        await(vm.state) { it.demand != null }
        // Appeal 1's answer is let go only once appeal 2 shows, and awaitLoads waits until it is
        // handled before the check.
        firstAnswer.complete(Unit)
        awaitLoads()
        assertEquals(2, vm.state.value.demand?.id)
    }

    /** Ratings outside 0.5..5 are ignored, others snap to half steps at once, and quick moves send only the last. */
    @Test
    fun ratingsSnapToHalfStepsAndQuickMovesSendOnlyTheLast() {
        val sent = mutableListOf<Double>()
        val service = object : DemandApiService by RetrofitClient.demandService {
            override suspend fun submitRating(contentType: String, contentId: Int, request: ContentRatingRequest) =
                RetrofitClient.demandService.submitRating(contentType, contentId, request.also { sent += it.rating })
        }
        val vm = DemandDetailViewModel(DemandRepository(service))
        vm.load(2)
        await(vm.state) { it.demand != null }
        // 0.2 and 5.1 lie outside 0.5..5, so both are dropped and no rating is set.
        vm.submitRating(0.2)
        vm.submitRating(5.1)
        assertNull(vm.state.value.rating.userRating)
        vm.submitRating(1.0)
        // 3.3 snaps to the nearest half step, 3.5. It replaces 1.0 before that rating is sent, so
        // only one request goes out.
        vm.submitRating(3.3)
        assertEquals(3.5, vm.state.value.rating.userRating!!, 0.0)
        // Signed out, the one request sent is refused.
        await(vm.state) { !it.isSubmittingRating }
        assertEquals(listOf(3.5), sent)
        assertEquals("Unable to save your rating. Please try again.", vm.state.value.errorMessage)
    }

    /** The detail's failures show its texts; a blank comment is not sent; a refused delete keeps the appeal. */
    @Test
    fun detailFailuresShowTheViewModelsTexts() {
        // Appeal 999 does not exist, so the load fails with the detail's own text.
        val vm = DemandDetailViewModel(DemandRepository(RetrofitClient.demandService))
        vm.load(999)
        await(vm.state) { !it.isLoading }
        assertEquals("Unable to load this appeal. Please try again.", vm.state.value.errorMessage)

        vm.load(2)
        await(vm.state) { it.demand != null && !it.isLoadingComments }
        // A blank comment is not sent: no submit starts.
        vm.updateCommentText("   ")
        vm.submitComment()
        assertFalse(vm.state.value.isSubmittingComment)
        vm.updateCommentText("Agreed.")
        // Signed out, the comment is refused, and so is the delete below.
        vm.submitComment()
        await(vm.state) { !it.isSubmittingComment }
        assertEquals("Unable to submit your comment. Please try again.", vm.state.value.errorMessage)

        var deleted = false
        vm.deleteDemand { deleted = true }
        await(vm.state) { !it.isDeleting }
        assertEquals("Unable to delete this appeal. Please try again. May be appeal is already deleted..", vm.state.value.errorMessage)
        assertFalse(deleted)
        // Appeal 2 still has only its one seed comment, and the appeal itself is still stored.
        assertEquals(1, backend.inspect { s -> s.comments.count { it.contentType == "appeal" && it.contentId == 2 } })
        assertTrue(backend.inspect { s -> s.appeals.any { it.id == 2 } })
    }
}
