/*
 * Drives MainActivity under Robolectric, with a MockWebServer serving stubs/playlist.m3u. Each
 * test starts through start or startLoaded and polls the Compose tree with waitFor. Teardown
 * closes the activity and the database and stops the server.
 */
package com.pelvador.box

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvador.box.data.db.AppDatabase
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty rule, because ActivityScenario launches the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Serves one queued response for each start with serve set.
     */
    private val server = MockWebServer()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Starts MainActivity on stubs/playlist.m3u, or on an address where nothing answers. */
    private fun start(serve: Boolean = true) {
        System.setProperty(
            "iptv.playlist.url",
            if (serve) server.url("/playlist.m3u").toString().also {
                server.enqueue(MockResponse().setBody(File("stubs/playlist.m3u").readText()))
            } else "http://127.0.0.1:1/playlist.m3u"
        )
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Six is the number of entries in the stub playlist, so this header count means the load has
     * finished.
     */
    private fun startLoaded() {
        start()
        waitFor("All IPTV Channels (6)")
    }

    /**
     * Polls for up to 10 seconds for any node containing the text.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The channel's card in the grid, the last one on the dashboard. */
    private fun card(name: String) = compose.onAllNodes(hasText(name) and hasClickAction()).onLast()

    /**
     * The trailing comma in the description stops one category from matching another whose name
     * only starts with it.
     */
    private fun chip(category: String) = compose.onNode(hasContentDescription("Category $category,", substring = true))

    /**
     * "avorite" matches both "Favorite" and "Not favorite", so this finds the star whatever its
     * state. [0] takes the first star under a node with the channel's name.
     */
    private fun star(channel: String) = compose.onAllNodes(
        hasContentDescription("avorite", substring = true) and hasAnyAncestor(hasText(channel))
    )[0]

    /**
     * Runs the block on the activity's main thread.
     */
    private fun onActivity(block: (MainActivity) -> Unit) = scenario.onActivity(block)

    /**
     * Walks the view tree depth first for a VideoView and reads its URI from the Robolectric
     * shadow; returns null when no player is shown.
     */
    private fun playingUrl(): String? {
        var url: String? = null
        onActivity { activity ->
            fun find(view: View): VideoView? = view as? VideoView
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            url = find(activity.window.decorView)?.let { shadowOf(it).videoURIString }
        }
        return url
    }

    /**
     * Waits for pending recomposition so an orientation change has been applied before it is read.
     */
    private fun assertOrientation(expected: Int) {
        compose.waitForIdle()
        onActivity { assertEquals(expected, it.requestedOrientation) }
    }

    /** Closes the database as a restart of the app would. */
    private fun closeDatabase() = AppDatabase::class.java.getDeclaredField("INSTANCE").run {
        isAccessible = true
        (get(null) as AppDatabase?)?.close()
        set(null, null)
    }

    /**
     * The activity is closed before the database so nothing writes to a closed database.
     */
    @After
    fun tearDown() {
        scenario.close()
        closeDatabase()
        server.shutdown()
    }

    /**
     * After 2600ms on the test clock, neither the logo nor the app name remains.
     */
    @Test
    fun splashShowsLogoAndNameThenFadesOut() {
        start()
        compose.onNodeWithContentDescription("Logo").assertExists()
        compose.onNodeWithText("IPTV Box").assertExists()
        compose.mainClock.advanceTimeBy(2_600)
        compose.onNodeWithContentDescription("Logo").assertDoesNotExist()
        compose.onNodeWithText("IPTV Box").assertDoesNotExist()
    }

    @Test
    fun lightThemeSettingGivesLightBackground() {
        // Written before launch, so the app reads "light" at start.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("iptv_settings", Context.MODE_PRIVATE)
            .edit().putString("theme_setting", "light").commit()
        startLoaded()
        onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The bottom-left corner lies outside both glows: plain theme background.
            val pixel = bitmap.getPixel(4, view.height - 4)
            // A red component above 200 out of 255 stands for a light background; the hex value is
            // the failure message.
            assertTrue(Integer.toHexString(pixel), (pixel shr 16 and 0xFF) > 200)
        }
    }

    @Test
    fun loadsEveryPlaylistEntryAsCard() {
        startLoaded()
        listOf("World News", "City News", "Football Live", "Tennis TV", "Motor Racing", "Classic Movies")
            .forEach { compose.onNodeWithText(it).assertExists() }
        listOf("All", "News", "Sports", "Movies").forEach { chip(it).assertExists() }
    }

    /**
     * With the connection refused, the grid stays empty and the error line shows.
     */
    @Test
    fun failedLoadShowsNoChannelsAndSaysSo() {
        start(serve = false)
        waitFor("Could not load the playlist.")
        compose.onNodeWithText("All IPTV Channels (0)").assertExists()
    }

    /**
     * Sports holds three of the six stub channels.
     */
    @Test
    fun categoryChipFiltersTheGrid() {
        startLoaded()
        chip("Sports").performClick()
        waitFor("All IPTV Channels (3)")
        chip("Sports").assertExists().assert(hasContentDescription("Category Sports, selected", substring = true))
        compose.onNodeWithText("World News").assertDoesNotExist()
        compose.onNodeWithText("Tennis TV").assertExists()
        chip("All").performClick()
        waitFor("All IPTV Channels (6)")
    }

    /**
     * Covers marking, the four "Favorite" marks, filtering by chip, unmarking, and keeping one
     * favourite across a restart.
     */
    @Test
    fun favouritesAreListedMarkedFilteredAndKept() {
        startLoaded()
        star("World News").performClick()
        star("Football Live").performClick()
        waitFor("Your Favorites (2)")
        // Two cards in the favourites and the same two in the full list.
        compose.onAllNodesWithContentDescription("Favorite").assertCountEquals(4)
        chip("Sports").performClick()
        waitFor("Your Favorites (1)")
        chip("All").performClick()
        waitFor("Your Favorites (2)")
        star("World News").performClick()
        waitFor("Your Favorites (1)")
        scenario.close()
        closeDatabase()
        // A relaunch after closeDatabase must read the favourite back from storage.
        startLoaded()
        waitFor("Your Favorites (1)")
        star("Football Live").assert(hasContentDescription("Favorite"))
    }

    @Test
    fun recentsShowNewestFirstOnceAndPlay() {
        startLoaded()
        for (name in listOf("World News", "Tennis TV", "World News")) {
            card(name).performClick()
            compose.onNodeWithContentDescription("Close player").performClick()
            waitFor("All IPTV Channels (6)")
        }
        waitFor("Recently Watched Streams")
        // The grid, the category chips, then the recent row.
        val recent = compose.onAllNodes(hasScrollToIndexAction())[2].onChildren()
        recent.assertCountEquals(2)
        recent[0].assertTextContains("World News")
        recent[1].assertTextContains("Tennis TV")
        recent[1].performClick()
        compose.onNodeWithContentDescription("Close player").assertExists()
        // A recent entry plays the full stream URL from the stub playlist.
        assertEquals("http://127.0.0.1:8000/streams/tennis.m3u8", playingUrl())
    }

    @Test
    fun clickingCardPlaysItInLandscape() {
        startLoaded()
        card("Football Live").performClick()
        compose.onNodeWithContentDescription("Close player").assertExists()
        // Its name over the video and in the player's list.
        compose.onAllNodes(hasText("Football Live")).assertCountEquals(2)
        assertEquals("http://127.0.0.1:8000/streams/football.m3u8", playingUrl())
        assertOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
    }

    /**
     * In the player the list entries are clickable, so card() finds the last match there.
     */
    @Test
    fun choosingAnotherChannelInPlayerSwitches() {
        startLoaded()
        card("Football Live").performClick()
        card("Classic Movies").performClick()
        // Two nodes mean the overlay title and the side list both show the new channel.
        compose.waitUntil { compose.onAllNodes(hasText("Classic Movies")).fetchSemanticsNodes().size == 2 }
        assertEquals("http://127.0.0.1:8000/streams/classics.m3u8", playingUrl())
    }

    @Test
    fun closeAndBackReturnToDashboard() {
        startLoaded()
        card("Tennis TV").performClick()
        compose.onNodeWithContentDescription("Close player").performClick()
        waitFor("All IPTV Channels (6)")
        assertOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        card("Tennis TV").performClick()
        assertOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        onActivity { activity ->
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        }
        waitFor("All IPTV Channels (6)")
        assertOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
}
