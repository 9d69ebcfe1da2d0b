/*
 * Checks parsePlaylist on a playlist that mixes headers, option lines, blank lines and broken
 * entries.
 */
package com.pelvador.box

import com.pelvador.box.data.model.ChannelModel
import com.pelvador.box.data.repository.ChannelRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelRepositoryTest {
    @Test
    fun parsesEntriesSkippingCommentsAndEntriesWithoutUrl() {
        // Cases covered: a comma inside tvg-name, an #EXTVLCOPT line and a blank line before a
        // URL, an entry with no group-title, and an #EXTINF with no URL that the next #EXTINF
        // replaces.
        val playlist = """
            #EXTM3U
            #EXTINF:-1 tvg-name="One, HD" group-title="News" tvg-logo="l.png",One HD
            #EXTVLCOPT:http-user-agent=Box

            http://h/1
            #EXTINF:-1,No Group
            http://h/2
            #EXTINF:-1 group-title="Sports",No Url
            #EXTINF:-1 group-title="Sports",Three
            http://h/3
        """.trimIndent()
        assertEquals(
            listOf(
                ChannelModel("http://h/1".hashCode(), "One HD", "News", "http://h/1"),
                ChannelModel("http://h/2".hashCode(), "No Group", "Uncategorized", "http://h/2"),
                ChannelModel("http://h/3".hashCode(), "Three", "Sports", "http://h/3")
            ),
            ChannelRepository.parsePlaylist(playlist)
        )
    }
}
