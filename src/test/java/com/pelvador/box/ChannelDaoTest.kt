/*
 * Runs FavoritesManager and RecentManager against an in-memory Room database under Robolectric.
 * Each test awaits the first value of a flow right after its writes.
 */
package com.pelvador.box

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.pelvador.box.data.db.AppDatabase
import com.pelvador.box.data.manager.FavoritesManager
import com.pelvador.box.data.manager.RecentManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelDaoTest {
    /**
     * Each test gets a fresh database, so no state carries over between tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    @Test
    fun togglingTwiceAddsThenRemovesFavourite() = runBlocking {
        val favorites = FavoritesManager(db.channelDao())
        // The first toggle inserts the id, and the second deletes it again.
        favorites.toggleFavorite(7)
        assertEquals(setOf(7), favorites.favoriteIds.first())
        favorites.toggleFavorite(7)
        assertEquals(emptySet<Int>(), favorites.favoriteIds.first())
    }

    @Test
    fun recentsAreNewestFirstAndOnceEach() = runBlocking {
        val recents = RecentManager(db.channelDao())
        // Recording 2, 1, 2 keeps one row per id, and the last write to 2 is the newest, giving
        // [2, 1].
        listOf(2, 1, 2).forEach { recents.recordWatched(it) }
        assertEquals(listOf(2, 1), recents.recentIds.first())
    }
}
