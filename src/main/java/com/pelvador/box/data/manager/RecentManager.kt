/*
 * Records watched channels with the current time and exposes their ids newest first.
 */
package com.pelvador.box.data.manager

import com.pelvador.box.data.db.ChannelDao
import kotlinx.coroutines.flow.Flow

class RecentManager(private val channelDao: ChannelDao) {
    /** Newest first, each channel once. */
    val recentIds: Flow<List<Int>> = channelDao.recentIds()

    /**
     * Uses wall-clock milliseconds; the DAO raises the value past the newest row when the clock
     * repeats.
     */
    suspend fun recordWatched(channelId: Int) = channelDao.addRecent(channelId, System.currentTimeMillis())
}
