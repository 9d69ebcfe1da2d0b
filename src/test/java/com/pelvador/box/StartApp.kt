/*
 * Launches MainActivity as a real start and lets the splash finish. It waits up to 30 seconds for
 * channels or an error, prints the semantics tree, and saves a PNG of the window.
 */
package com.pelvador.box

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start (README): runs MainActivity, prints what it shows once the channels are in, writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // No playlist property is set here, so the URL from the system property or its built-in
        // default is used.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Moves the test clock past the 2600ms splash.
        compose.mainClock.advanceTimeBy(2_600)
        // Stops waiting once the header no longer reads zero channels or the failure line appears.
        compose.waitUntil(30_000) {
            compose.onAllNodes(hasText("All IPTV Channels (0)")).fetchSemanticsNodes().isEmpty() ||
                compose.onAllNodes(hasText("Could not load the playlist.")).fetchSemanticsNodes().isNotEmpty()
        }
        // Int.MAX_VALUE prints the whole tree without cutting depth.
        println(compose.onRoot().printToString(Int.MAX_VALUE))
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Quality 100 is ignored for PNG, which is lossless; the target folder must already
            // exist.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
