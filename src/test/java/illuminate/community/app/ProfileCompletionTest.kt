/*
 * Tests the profile completion flow for an account the backend has not seen before. It covers
 * choosing state, district and constituencies, picking an Aadhaar image through the system picker,
 * and the messages for missing or wrong input. Helpers pick options from the screen's menus and
 * answer the picker's activity result, and each test then checks the user row the backend stores.
 * One test calls ImageCompressor on its own to check how it turns photos by their EXIF
 * orientation.
 */
package illuminate.community.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.host.HostAccount
import illuminate.community.app.host.User
import illuminate.community.app.utils.ImageCompressor
import illuminate.community.app.viewmodel.UserSignupViewModel
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics makes Robolectric run real bitmap decoding and encoding, which the compression
 * checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileCompletionTest : AppTest() {

    /**
     * An email that is not in the seed, so googleLogin creates a fresh user without a location or
     * an Aadhaar image.
     */
    override val account = HostAccount("new.user@example.org", "New User")

    /** Scrolls to [text] and taps it. */
    private fun scrollAndTap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Opens the [picker] (showing [current]) and chooses [option] from its menu. */
    private fun choose(picker: String, option: String, current: String = "Select $picker") {
        // Taps only once a node showing [current] is enabled; the picker is found by that text and
        // afterwards shows "<picker>: <option>".
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(current) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        scrollAndTap(current)
        compose.onNodeWithText(option).performClick()
        waitForText("$picker: $option")
    }

    /** Chooses [file] in the system picker that "Choose Aadhaar image" opens. */
    private fun chooseAadhaar(file: File) {
        scrollAndTap("Choose Aadhaar image")
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The result is delivered on the UI thread, where the activity's result callback runs.
        compose.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        waitForText("Aadhaar image selected")
    }

    private fun openProfileCompletion() {
        signInFromTheHome()
        compose.onNodeWithText("Complete profile").performClick()
        waitForText("Profile incomplete")
        // The login check and status load clear the view model's messages when they end: let them end first.
        val signup = ViewModelProvider(compose.activity)[UserSignupViewModel::class.java]
        await(signup.state) { !it.checkingLogin && !it.loadingProfileStatus }
    }

    /**
     * Looked up by email, since the new user's id is assigned at login.
     */
    private fun newUser(): User = backend.inspect { s -> s.users.values.first { it.email == account.email } }

    @Test
    fun aNewUserCompletesTheProfileAndTheHomeStopsAskingForIt() {
        openProfileCompletion()
        choose("State", "Maharashtra")
        choose("District", "Mumbai City")
        choose("MP constituency", "Mumbai South")
        choose("MLA constituency", "Colaba")
        scrollAndTap("Save profile")
        waitForText("Profile saved.")
        // The ids of Mumbai City, Mumbai South and Colaba, as saveLocation stored them on the
        // user.
        assertEquals(listOf(101, 201, 301), newUser().let { listOf(it.districtId, it.mpId, it.mlaId) })

        val scan = File(context.cacheDir, "aadhaar.png")
        // A blank 800 x 500 PNG, written with the JVM's ImageIO, to pick as the scan.
        ImageIO.write(BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB), "png", scan)
        chooseAadhaar(scan)
        scrollAndTap("Submit profile")
        waitForText("Profile complete")
        assertTrue(newUser().aadhaarVerified)
        val upload = backend.inspect { it.uploads["aadhaar/${newUser().id}.jpg"]!!.bytes }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded before upload.
        // storeAadhaar files it under aadhaar/<id>.jpg.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), upload.copyOf(2)) // compressed to JPEG
        assertTrue(runBlocking { UserPreferences(context).getProfileStatus().profileComplete })

        pressBack()
        waitForText("Profile")
        assertTrue(compose.onAllNodesWithText("Complete profile").fetchSemanticsNodes().isEmpty())
    }

    /**
     * The compressor turns a photo by its EXIF orientation: transpose mirrors it over the main
     * diagonal, transverse over the other; a red top-left quarter ends top left or bottom right.
     */
    @Test
    fun compressionAppliesTransposeAndTransverseOrientations() {
        // Builds a 40 x 20 photo whose top-left 20 x 10 quarter is red and the rest blue, tags it
        // with [orientation], compresses it and tells whether (x, y) of the result is red.
        fun redAt(orientation: Int, x: Int, y: Int): Boolean {
            val photo = File(context.cacheDir, "photo.jpg")
            val image = BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)
            for (px in 0 until 40) for (py in 0 until 20) image.setRGB(px, py, if (px < 20 && py < 10) 0xFF0000 else 0x0000FF)
            ImageIO.write(image, "jpg", photo)
            ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
            val out = ImageIO.read(File(runBlocking { ImageCompressor.compress(context, Uri.fromFile(photo)) }.path!!))
            // Both orientations swap the axes, so the output is 20 wide and 40 tall.
            assertEquals(listOf(20, 40), listOf(out.width, out.height))
            // Bits 16 to 23 of the ARGB value are red; the threshold of 200 allows for JPEG noise.
            return (out.getRGB(x, y) shr 16 and 0xFF) > 200
        }
        // Transpose maps (x, y) to (y, x), so the red block lands at x < 10, y < 20. That covers
        // (4, 4) but not (15, 35).
        assertTrue(redAt(ExifInterface.ORIENTATION_TRANSPOSE, 4, 4))
        assertFalse(redAt(ExifInterface.ORIENTATION_TRANSPOSE, 15, 35))
        // Transverse maps (x, y) to (19 - y, 39 - x), so the red block lands at x >= 10, y >= 20.
        // That covers (15, 35) but not (4, 4).
        assertTrue(redAt(ExifInterface.ORIENTATION_TRANSVERSE, 15, 35))
        assertFalse(redAt(ExifInterface.ORIENTATION_TRANSVERSE, 4, 4))
    }

    @Test
    fun submittingAnUnfinishedProfileSaysWhatIsMissing() {
        openProfileCompletion()
        scrollAndTap("Submit profile")
        waitForText("Please select your state.")
        scrollAndTap("Save profile")
        waitForText("Please select your district.")
        choose("State", "Maharashtra")
        scrollAndTap("Submit profile")
        waitForText("Please select your district.")
        choose("District", "Mumbai City")
        scrollAndTap("Submit profile")
        // State and district are checked before the image, one missing item at a time.
        waitForText("Please select your Aadhaar image.")

        // Another state drops the district chosen in the first.
        choose("State", "Karnataka", current = "State: Maharashtra")
        // The district picker goes back to its prompt after the state changes.
        waitForText("Select District")
        choose("District", "Mysuru")

        // A file that is not an image is refused before anything is uploaded.
        val notAnImage = File(context.cacheDir, "aadhaar.png").apply { writeText("not an image") }
        // Text saved under a .png name, so only decoding it shows that it is not an image.
        chooseAadhaar(notAnImage)
        scrollAndTap("Submit profile")
        waitForText("Invalid image")
        assertFalse(newUser().aadhaarVerified)
        // Had the form been sent, completeProfile would have stored the district through
        // saveLocation before checking the image. A null district therefore shows that no request
        // reached the backend.
        assertEquals(null, newUser().districtId)
    }
}
