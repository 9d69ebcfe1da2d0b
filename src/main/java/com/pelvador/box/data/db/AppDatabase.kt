/*
 * Room storage for favourite and recently watched channel ids, with one DAO used by both managers.
 * favoriteIds and recentIds are Flows that re-emit after each write. AppDatabase keeps one
 * process-wide instance built on first request.
 */
package com.pelvador.box.data.db

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow

/**
 * A row exists only while the channel is a favourite; its presence is the whole state.
 */
@Entity(tableName = "favorites")
data class FavoriteEntity(@PrimaryKey val channelId: Int)

/**
 * Keeping the id as the primary key means a replay overwrites the row instead of adding a second
 * one.
 */
@Entity(tableName = "recents")
data class RecentEntity(@PrimaryKey val channelId: Int, val watchedAt: Long)

@Dao
interface ChannelDao {
    @Query("SELECT channelId FROM favorites")
    fun favoriteIds(): Flow<List<Int>>

    /**
     * Returns true when a row for the id exists, whatever the table's size.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE channelId = :channelId)")
    suspend fun isFavorite(channelId: Int): Boolean

    /**
     * Room's default conflict rule aborts, so inserting an id that is already stored throws; the
     * caller checks isFavorite first.
     */
    @Insert
    suspend fun addFavorite(favorite: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE channelId = :channelId")
    suspend fun removeFavorite(channelId: Int)

    /** One row a channel; watchedAt moves past the newest row even when the clock has not moved. */
    @Query(
        "INSERT OR REPLACE INTO recents (channelId, watchedAt) " +
            "SELECT :channelId, MAX(:now, IFNULL(MAX(watchedAt), 0) + 1) FROM recents"
    )
    /**
     * Example: if the newest row has 1000 and now is 1000, the row gets 1001; if now is 2000, it
     * gets 2000. On an empty table the IFNULL gives 0, so now is used.
     */
    suspend fun addRecent(channelId: Int, now: Long)

    /**
     * Newest first; ties cannot occur, because addRecent always writes above the current maximum.
     */
    @Query("SELECT channelId FROM recents ORDER BY watchedAt DESC")
    fun recentIds(): Flow<List<Int>>
}

@Database(entities = [FavoriteEntity::class, RecentEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked: the fast path skips locking once built, and the second check inside
         * synchronized stops two threads from each building a database.
         */
        fun getDatabase(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context, AppDatabase::class.java, "iptv_box.db").build()
                .also { INSTANCE = it }
        }
    }
}
