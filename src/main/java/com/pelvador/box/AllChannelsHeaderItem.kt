/*
 * Renders a bold white header for a lazy grid that shows how many channels are in the filtered
 * list, which the caller passes in as a Compose State.
 */
package com.pelvador.box

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvador.box.data.model.ChannelModel

internal class AllChannelsHeaderItem(
    private val filteredChannels: State<List<ChannelModel>>
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Reading filteredChannels.value here makes the header recompose when that State changes,
        // so a list of 120 channels shows "All IPTV Channels (120)".
        Text(
            "All IPTV Channels (${filteredChannels.value.size})",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
