// The start command's launcher (README): a host run of the app under Robolectric. It starts the
// backend stand-in, points the app's API setting at it, switches the host stand-ins on, launches
// MainActivity (the manifest's launcher activity), prints the visible texts of the first screen and
// saves a PNG of it (target/start-app.png) when Robolectric's graphics give one. Its name keeps it out of normal
// test runs; run it with
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// Optional: -Dhost.account=email (signs in as that account when the app asks Google for one).
package illuminate.community.app.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import illuminate.community.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val composeRule = createAndroidComposeRule<MainActivity>()

    /** Runs before the activity is launched: the app reads its API setting in onCreate. */
    private val host = object : ExternalResource() {
        override fun before() {
            val base = BackendStandIn.shared().start()
            println("Backend stand-in: $base")
            HostRuns.prepare(RuntimeEnvironment.getApplication(),
                account = System.getProperty("host.account")?.let { HostAccount(it, it.substringBefore('@')) })
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(composeRule)

    @Test
    fun start() {
        val texts = stableTexts()
        println("===== First screen =====")
        texts.forEach { println(it) }
        println("========================")
        savePng()
    }

    private fun visibleTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach(::walk)
        }
        composeRule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::walk)
        return out.filter { it.isNotBlank() }
    }

    /** The texts once they stop changing (the home request runs on a background thread), at most ~20 s. */
    private fun stableTexts(): List<String> {
        var last = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val deadline = stableSince + 20_000
        while (System.currentTimeMillis() < deadline) {
            composeRule.waitForIdle()
            val now = visibleTexts()
            if (now != last) {
                last = now
                stableSince = System.currentTimeMillis()
            } else if (now.isNotEmpty() && System.currentTimeMillis() - stableSince > 1_500) {
                break
            }
            Thread.sleep(100)
        }
        return last
    }

    /**
     * Draws every window (the activity, then any dialog, centred over a dim layer) into one bitmap
     * and saves it as target/start-app.png. Needs Robolectric's NATIVE graphics.
     */
    private fun savePng() {
        try {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            val views = ReflectionHelpers.getField<List<View>>(global, "mViews").toList().filter { it.width > 0 && it.height > 0 }
            val root = views.first()
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            composeRule.runOnUiThread {
                views.forEach { view ->
                    canvas.save()
                    if (view !== root) {
                        canvas.drawColor(Color.argb(0x99, 0, 0, 0))
                        canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
                    }
                    view.draw(canvas)
                    canvas.restore()
                }
            }
            val file = File("target", "start-app.png").absoluteFile.apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: $file (${bitmap.width}x${bitmap.height}, ${views.size} window(s))")
        } catch (t: Throwable) {
            println("PNG skipped: ${t.javaClass.simpleName}: ${t.message}")
        }
    }
}
