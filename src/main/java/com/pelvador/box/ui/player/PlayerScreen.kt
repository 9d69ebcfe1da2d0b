/*
 * Plays one channel full height, with a fixed 220dp list of channelList beside it. Its name and a
 * close button float over the video. The caller owns the state: onClose and onSwitchChannel report
 * choices, and a new channel passed back restarts the video.
 */
package com.pelvador.box.ui.player

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.pelvador.box.data.model.ChannelModel

/** Plays channel in a VideoView, with its name, a close control and channelList to switch to. */
@Composable
fun PlayerScreen(
    channel: ChannelModel,
    channelList: List<ChannelModel>,
    onClose: () -> Unit,
    onSwitchChannel: (ChannelModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // The video box takes whatever width the 220dp list leaves.
    Row(modifier.background(Color.Black)) {
        Box(Modifier.weight(1f).fillMaxHeight()) {
            // The factory creates the VideoView once. update runs on first composition and again
            // when channel changes, setting the new URI and starting it.
            AndroidView(
                factory = { VideoView(it) },
                update = { it.setVideoURI(Uri.parse(channel.url)); it.start() },
                modifier = Modifier.fillMaxSize()
            )
            // Declared after the video so it draws on top of it.
            Text(
                channel.name,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.TopStart).padding(16.dp)
            )
            // Placed last in the Box so it sits above the video and stays tappable.
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Close player", tint = Color.White)
            }
        }
        LazyColumn(Modifier.width(220.dp).fillMaxHeight().background(Color(0xFF111111))) {
            // The highlight uses data class equality, so it needs the same id, name, category and
            // url. A tap passes the chosen entry to onSwitchChannel.
            items(channelList) { ch ->
                Text(
                    ch.name,
                    color = if (ch == channel) MaterialTheme.colorScheme.primary else Color.White,
                    modifier = Modifier.fillMaxWidth().clickable { onSwitchChannel(ch) }.padding(14.dp)
                )
            }
        }
    }
}
