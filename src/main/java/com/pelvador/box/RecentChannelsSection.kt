/*
 * Renders a header and a horizontally scrolling row of recently watched channel cards inside a
 * lazy grid item. The state holders passed to the constructor are read during composition, so
 * changes to the recent, favourite or full channel lists recompose this section. Tapping a card
 * asks the view model to play that channel and passes the full channel list along with it.
 */
package com.pelvador.box

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvador.box.data.model.ChannelModel
import com.pelvador.box.ui.viewmodel.ChannelViewModel

/**
 * Holds State objects rather than plain lists, so values are read at composition time and stay
 * current.
 */
internal class RecentChannelsSection(
    private val recentChannels: State<List<ChannelModel>>,
    private val viewModel: ChannelViewModel,
    private val allChannels: State<List<ChannelModel>>,
    private val favoriteChannelIds: State<Set<Int>>,
) {
    // Header row followed by a horizontal list of recently watched channels.
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {
        Column(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Default.History,
                    contentDescription = "Recent Quick Scroll",
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Recently Watched Streams",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Cards are spaced 10 dp apart; an empty recent list leaves only the header and
            // spacers.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each key is the channel id with a fixed prefix, so id 7 gives recent-home-7;
                // duplicate ids in the recent list would give duplicate keys, which lazy lists do
                // not allow, and the single content type lets every card's composition be reused.
                items(
                    items = recentChannels.value,
                    key = { "recent-home-" + it.id },
                    contentType = { "channel_small" },
                ) { channel ->
                    SmallChannelCard(
                        channel = channel,
                        isFavorite = channel.id in favoriteChannelIds.value,
                        onClick = { viewModel.playChannel(channel, allChannels.value) },
                    )
                }
            }
            // Together with the column's 8 dp bottom padding, this leaves 24 dp before the next
            // grid item.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
