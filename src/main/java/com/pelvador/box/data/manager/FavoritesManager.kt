/*
 * Exposes the favourite ids as a Set Flow and flips one id between stored and not stored.
 */
package com.pelvador.box.data.manager

import com.pelvador.box.data.db.ChannelDao
import com.pelvador.box.data.db.FavoriteEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FavoritesManager(private val channelDao: ChannelDao) {
    /**
     * Converting to a Set allows fast membership tests such as channel.id in ids.
     */
    val favoriteIds: Flow<Set<Int>> = channelDao.favoriteIds().map { it.toSet() }

    /**
     * Reads before writing, so addFavorite is only called for an id not yet stored, and a second
     * toggle removes it.
     */
    suspend fun toggleFavorite(channelId: Int) {
        if (channelDao.isFavorite(channelId)) channelDao.removeFavorite(channelId)
        else channelDao.addFavorite(FavoriteEntity(channelId))
    }
}
