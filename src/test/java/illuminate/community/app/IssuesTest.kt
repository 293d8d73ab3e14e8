/*
 * Drives the issue screens through Compose UI tests against an in-process backend whose store each
 * test reads or edits with backend.inspect. The helpers seed issues straight into that store, open
 * a leader's issue list from Search, compare on-screen positions and poll Robolectric's latest
 * toast. Most tests tap through the UI, then check both the visible text and what the store
 * recorded. The last two call IssueViewModel directly and watch its uiState. Tests that report,
 * block or file issues sign in first, because those routes require a token.
 */
package illuminate.community.app

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import illuminate.community.app.host.HostRuns
import illuminate.community.app.model.SaveIssueRequest
import illuminate.community.app.viewmodel.IssueViewModel
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import illuminate.community.app.host.Issue as StoredIssue

/**
 * A leader's issues, nearby issues, the detail, the report form, and report/block. Each
 * test uses its own leader.
 */
class IssuesTest : AppTest() {

    /** Home -> Search -> the leader's profile -> Issues. */
    private fun openIssuesOf(query: String, name: String) {
        openFromProfileOf(query, name, "Issues")
        // Waits for the list's title, so callers can rely on the issue screen being shown before
        // they act on it.
        waitForText("Issues: $name")
    }

    /** Files [count] older issues "<title> 1".."<title> n" (newest first) with a leader. */
    private fun addIssues(leaderId: Int, count: Int, categoryId: Int, title: String) = backend.inspect { s ->
        for (n in 1..count) {
            // The keys match those saveIssue validates and copies into an issue's fields, so these
            // rows look like issues filed through the app.
            val fields = JsonObject().apply {
                addProperty("leader_id", leaderId)
                addProperty("issue_title", "$title $n")
                addProperty("description", "Filed by the test.")
                addProperty("category_id", categoryId)
                addProperty("priority", "low")
                addProperty("issue_status", "open")
                addProperty("latitude", 20.0)
                addProperty("longitude", 74.0)
            }
            // Reporter is user 4. The n-th issue is dated 10 + n days back, so with the list
            // sorted newest first "<title> 1" (11 days old) comes before "<title> 2" (12 days
            // old), and so on down to the last.
            s.issues += StoredIssue(s.newId(), 4, leaderId, fields, Instant.now().minus(10L + n, ChronoUnit.DAYS))
        }
    }

    /**
     * Top edge of the node in root coordinates. A smaller value means higher on screen, which is
     * how the tests check order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * Idles Compose on each poll, for up to 15 seconds, so a toast posted by a finished coroutine
     * is shown before the latest toast text is compared.
     */
    private fun awaitToast(text: String) =
        compose.waitUntil(15_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    /** Farhan Shaikh's 25 issues page on at the end; a chip filters them; Refresh keeps the filter. */
    @Test
    fun aLeadersIssuesPageOnFilterByCategoryAndRefresh() {
        // Leader 10 gets 24 issues in category 2; with the seeded issue this makes the 25 the test
        // pages through.
        addIssues(10, 24, 2, "Clinic complaint")
        openIssuesOf("Farhan", "Farhan Shaikh")
        waitForText("Potholes on Colaba Causeway")
        // The category chip shows the count the issue-categories route makes for this leader: the
        // 24 issues whose category or sub-category is 2.
        waitForText(" (24)")
        val list = compose.onAllNodes(hasScrollToIndexAction())[1]
        // Scrolling near the end of the first page makes the list ask for the next one. Index 24
        // exists only once that page is appended, so the scroll to it throws and is retried until
        // it succeeds.
        list.performScrollToIndex(19)
        compose.waitUntil(15_000) { runCatching { list.performScrollToIndex(24) }.isSuccess }
        waitForText("Clinic complaint 24")

        compose.onNodeWithText("Housing & Urban Development").performClick()
        // The chip's filter hides all 24 added issues, leaving only the seeded issue of the chosen
        // category.
        waitForNoText("Clinic complaint", substring = true)
        waitForText("Potholes on Colaba Causeway")

        // Read from the activity's ViewModelStore, so the refreshed list is checked on the view
        // model's state rather than on the screen.
        val vm = ViewModelProvider(compose.activity)[IssueViewModel::class.java]
        compose.onNodeWithText("Refresh").performClick()
        await(vm.uiState) { !it.isRefreshing }
        // After the refresh only the one matching issue remains, so the chip's category is still
        // applied to the reloaded page.
        assertEquals(listOf("Potholes on Colaba Causeway"), vm.uiState.value.issues.map { it.issueTitle })
    }

    /** Around Colaba, nearest first with their distances; Worli (10.4 km) is out of range. */
    @Test
    fun nearbyIssuesListTheIssuesAroundTheDeviceByDistance() {
        tap("Nearby issues")
        waitForText("Potholes on Colaba Causeway")
        // Distances come from nearbyIssues, which measures each issue from the device position by
        // haversine distance and drops those beyond the radius.
        waitForText("1.5 km away")
        waitForText("Street lights off on Marine Drive")
        waitForText("4.2 km away")
        // nearbyIssues sorts by ascending distance, so the 1.5 km card must sit above the 4.2 km
        // one.
        assertTrue(top("Potholes on Colaba Causeway") < top("Street lights off on Marine Drive"))
        compose.onNodeWithText("Garbage not collected near Worli Naka").assertDoesNotExist()
    }

    /** A card opens its detail (reporter, its time to the minute, open-link button); Back returns to the list. */
    @Test
    fun anIssueCardOpensItsDetailWithItsMapLink() {
        // Sent as 2025-01-15T10:30:45.999999Z: the microseconds must not move the time on.
        val created = Instant.parse("2025-01-15T10:30:45.999999Z")
        // Issue 2 gets a map link and a fixed creation time. The stored issue is replaced by a new
        // one because the time is a constructor argument.
        backend.inspect { s ->
            val issue = s.issues.first { it.id == 2 }
            issue.fields.addProperty("location_url", "https://maps.example/worli")
            s.issues[s.issues.indexOf(issue)] = StoredIssue(issue.id, issue.userId, issue.leaderId, issue.fields, created)
        }
        openIssuesOf("Sunita", "Sunita Mhatre")
        tap("Garbage not collected near Worli Naka")
        waitForText("Issue Details")
        waitForText("Imran Qureshi")
        // The expected text uses the same pattern and default locale and shows minutes only.
        // Date.from keeps the whole milliseconds of the instant.
        waitForText(SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date.from(created)))
        compose.onNodeWithText("View on map").performClick()
        // The shadow records the intent that the View on map button started; nextStartedActivity
        // takes it off that record.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://maps.example/worli", opened.dataString)
        pressBack()
        waitForText("Issues: Sunita Mhatre")
    }

    /**
     * The form shows the server's refusal of a too long title; then, with a photo, the photo
     * goes to the signed URL, the saved issue carries its key and stands first in the list.
     */
    @Test
    fun reportingAnIssueWithAPhotoUploadsItAndShowsItFirst() {
        signInFromTheHome()
        openIssuesOf("Ayesha", "Ayesha Khan")
        waitForText("Health centre short of medicines")
        compose.onNodeWithText("Report an issue").performClick()
        waitForText("Location: ${HostRuns.DEFAULT_LATITUDE}, ${HostRuns.DEFAULT_LONGITUDE}")
        compose.onNodeWithText("Healthcare").performClick()
        val title = hasSetTextAction() and hasText("Title")
        // 300 characters pass the form but exceed saveIssue's 255-character title limit, so the
        // server answers with a validation error, shown as the message awaited below.
        compose.onNode(title).performTextInput("x".repeat(300))
        compose.onNode(hasSetTextAction() and hasText("Description")).performTextInput("The lift has been broken for a month.")
        compose.onNodeWithText("high").performClick()
        compose.onNodeWithText("Submit").performScrollTo().performClick()
        waitForText("The submitted information is invalid.")

        // Replaces the whole 300-character text and keeps every other field as typed.
        compose.onNode(title).performTextReplacement("Broken lift at the clinic")
        val photo = Uri.parse("content://media/external/images/media/7")
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // The shadow content resolver serves these five bytes for the picked URI, so the stored
        // upload can be compared byte for byte below.
        shadowOf(compose.activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(bytes))
        compose.onNodeWithText("Choose photo").performScrollTo().performClick()
        // The photo picker is started for a result; receiveResult hands back the registered URI as
        // if the user had chosen it.
        val pick = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitForText("Photo selected")
        compose.onNodeWithText("Submit").performScrollTo().performClick()
        waitForText("Issues: Ayesha Khan")
        waitForText("Broken lift at the clinic")
        // The new issue is stamped with the current time, which makes it the leader's newest, and
        // the list is sorted newest first.
        assertTrue(top("Broken lift at the clinic") < top("Health centre short of medicines"))

        backend.inspect { s ->
            val saved = s.issues.last().fields
            // Leader 13 and category 2 are what the Ayesha Khan screen and the Healthcare chip
            // sent.
            assertEquals(listOf(13, 2), listOf(saved.get("leader_id").asInt, saved.get("category_id").asInt))
            assertEquals("high", saved.get("priority").asString)
            // photo_key must name a stored upload for saveIssue to accept it, and the stored bytes
            // must be the ones the resolver served.
            assertArrayEquals(bytes, s.uploads.getValue(saved.get("photo_key").asString).bytes)
        }
    }

    /** A long press reports the content with a reason, and blocks its author after the confirm. */
    @Test
    fun longPressOnAnIssueReportsItAndBlocksItsAuthor() {
        signInFromTheHome()
        openIssuesOf("Nikhil", "Nikhil Joshi")
        val card = "Frequent power cuts in Kasba Peth"
        waitForText(card)
        // A long press opens the content options for that card.
        compose.onNodeWithText(card).performTouchInput { longClick() }
        waitForText("Content options")
        compose.onNodeWithText("Report content").performClick()
        compose.onNodeWithText("Spam or misleading").performClick()
        // Report content with a reason is moderation submit type 2.
        awaitToast("Content Reported")

        compose.onNodeWithText(card).performTouchInput { longClick() }
        waitForText("Content options")
        compose.onNodeWithText("Block user").performClick()
        // The first tap picks the option in the menu; the second confirms it in the dialog, which
        // shows the same label.
        compose.onNodeWithText("Block user").performClick()
        awaitToast("User Blocked")
        // Each report row is (reporter, content type, content id, author, reason, submit type).
        // Type 2 carries the reason. Type 3, a block, stores an empty reason because moderate
        // reads a missing category as empty. The block also adds the author, user 2, to user 1's
        // blocked set.
        backend.inspect { s ->
            assertEquals(
                listOf(listOf(1, "issue", 3, 2, "Spam or misleading", 2), listOf(1, "issue", 3, 2, "", 3)),
                s.reports.map { listOf(it.userId, it.contentType, it.contentId, it.targetUserId, it.category, it.submitType) }
            )
            assertEquals(setOf(2), s.blockedUsers[1])
        }
    }

    /** A refused moderation (blocking yourself: 422) shows the failure toast and stores nothing. */
    @Test
    fun aRefusedModerationShowsTheFailureToast() {
        signInFromTheHome()
        openIssuesOf("Sanjay", "Sanjay Kulkarni")
        waitForText("Street lights off on Marine Drive")
        compose.onNodeWithText("Street lights off on Marine Drive").performTouchInput { longClick() }
        compose.onNodeWithText("Block user").performClick()
        // The card's author is the signed-in user, so this asks moderate to block oneself. Its
        // checks throw before any report is stored.
        compose.onNodeWithText("Block user").performClick()
        awaitToast("Something went wrong...")
        // The store is read after the toast, so a report stored by the refused call would show up
        // here.
        assertTrue(backend.inspect { it.reports.isEmpty() })
    }

    /** Without a location fix the nearby list says so. */
    @Test
    fun nearbyIssuesWithoutALocationSaySo() {
        // With location turned off on the shadow LocationManager, the device gives no position
        // fix.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        tap("Nearby issues")
        waitForText("Location not available.")
    }

    /** Pages append up to the last one, a page past it is not asked for, and a refresh starts again at page 1. */
    @Test
    fun issuePagesAppendUpToTheLastAndARefreshStartsAgain() {
        // Leader 1 gets 7 issues. With 5 per page, pagination gives last_page = max(1, ceil(7 /
        // 5)) = 2 and total 7.
        addIssues(1, 7, 3, "School complaint")
        val vm = IssueViewModel()
        vm.loadIssues(leaderId = 1, perPage = 5)
        await(vm.uiState) { !it.isLoading && it.issues.isNotEmpty() }
        // Page 1 holds 5 issues and is the first of 2 pages.
        assertEquals(listOf(5, 1, 2, 7), vm.uiState.value.run { listOf(issues.size, currentPage, lastPage, totalIssues) })
        vm.loadIssues(page = 2, leaderId = 1, perPage = 5)
        await(vm.uiState) { !it.isLoading && it.currentPage == 2 }
        // Page 2 appends the remaining 2 after the first 5, newest first, so the titles run from 1
        // to 7.
        assertEquals((1..7).map { "School complaint $it" }, vm.uiState.value.issues.map { it.issueTitle })
        vm.loadIssues(page = 3, leaderId = 1, perPage = 5)
        // Checked at once with no wait: page 3 is past last page 2, so no load starts and
        // isLoading stays false.
        assertFalse(vm.uiState.value.isLoading)
        vm.refreshIssues(leaderId = 1, perPage = 5)
        await(vm.uiState) { !it.isRefreshing }
        // A refresh drops the appended pages and loads page 1 again: 5 issues, current page 1.
        assertEquals(listOf(5, 1), vm.uiState.value.run { listOf(issues.size, currentPage) })
    }

    /** Save errors: the signed URL refused when signed out; an upload the server refuses saves nothing. */
    @Test
    fun savingAnIssueReportsARefusedSignedUrlAndAFailedUpload() {
        // Made directly, without a screen, to drive saveIssue step by step.
        val vm = IssueViewModel()
        val request = SaveIssueRequest(leaderId = 13, issueTitle = "Broken lift", description = "Broken for a month.",
            categoryId = 2, latitude = 18.9, longitude = 72.8, priority = "medium")
        val photo = Uri.parse("content://media/external/images/media/8")
        // An empty stream gives a zero-byte photo, which the upload route refuses as empty once a
        // signed URL has been obtained.
        shadowOf(context.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(0)))
        // Signed out: the signed-URL route requires a token, so saving stops there with the
        // authentication message.
        vm.saveIssue(context, request, photo)
        await(vm.uiState) { !it.isSaving }
        assertEquals("Authentication required.", vm.uiState.value.saveErrorMessage)

        signInFromTheHome()
        // Signed in, the signed URL is issued, but the empty upload is refused, so the issue
        // itself is never posted.
        vm.saveIssue(context, request, photo)
        await(vm.uiState) { !it.isSaving }
        assertEquals("Photo upload failed.", vm.uiState.value.saveErrorMessage)
        assertFalse(vm.uiState.value.saveSuccessful)
        // The store still holds its 5 issues, so neither attempt added one.
        assertEquals(5, backend.inspect { it.issues.size })
    }
}
