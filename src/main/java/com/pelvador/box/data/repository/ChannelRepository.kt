/*
 * Loads and parses the M3U playlist and passes favourite and recent calls through to their
 * managers. fetchChannels downloads from RetrofitClient.playlistUrl and hands the text to
 * parsePlaylist, which yields ChannelModel entries in file order.
 */
package com.pelvador.box.data.repository

import com.pelvador.box.data.api.ApiService
import com.pelvador.box.data.api.RetrofitClient
import com.pelvador.box.data.manager.FavoritesManager
import com.pelvador.box.data.manager.RecentManager
import com.pelvador.box.data.model.ChannelModel

class ChannelRepository(
    private val apiService: ApiService,
    private val favManager: FavoritesManager,
    private val recentManager: RecentManager
) {
    val favoriteChannelIds = favManager.favoriteIds
    val recentChannelIds = recentManager.recentIds

    /**
     * The URL is read on each call, so a property set before a load takes effect.
     */
    suspend fun fetchChannels(): List<ChannelModel> =
        parsePlaylist(apiService.getPlaylist(RetrofitClient.playlistUrl))

    suspend fun toggleFavorite(channelId: Int) = favManager.toggleFavorite(channelId)

    suspend fun recordWatched(channelId: Int) = recentManager.recordWatched(channelId)

    companion object {
        // Captures the quoted text after group-title=, which may be empty.
        private val groupTitle = Regex("group-title=\"([^\"]*)\"")

        /**
         * Each #EXTINF line gives a name (after its last comma) and a category (its group-title);
         * the next line that is not a comment is its stream url.
         */
        fun parsePlaylist(text: String): List<ChannelModel> {
            val channels = mutableListOf<ChannelModel>()
            var info: String? = null
            // Lines are trimmed and blanks dropped, so a blank line between #EXTINF and its URL is
            // tolerated.
            for (line in text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }) {
                // A new #EXTINF replaces a pending one, so an entry that never got a URL is
                // dropped.
                if (line.startsWith("#EXTINF")) info = line
                else if (!line.startsWith("#") && info != null) {
                    // An absent or blank group-title becomes null here and then "Uncategorized".
                    val category = groupTitle.find(info)?.groupValues?.get(1)?.ifBlank { null }
                    // Only the text after the last comma counts as the name, so tvg-name="One, HD"
                    // ...,One HD gives "One HD"; with no comma, the whole line is used. The id is
                    // the URL's hashCode, so two entries with one URL share an id.
                    channels += ChannelModel(line.hashCode(), info.substringAfterLast(',').trim(), category ?: "Uncategorized", line)
                    // Clearing info ties each #EXTINF to exactly one URL.
                    info = null
                }
            }
            return channels
        }
    }
}
