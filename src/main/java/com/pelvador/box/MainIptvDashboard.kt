/*
 * Shows the channel dashboard as one lazy grid fed by the ChannelViewModel's StateFlows, collected
 * with the lifecycle. Full-width rows come first: the category row, the recent section (only while
 * it has entries), the favourites header with its cards, the all-channels header, and a failure
 * line if the load failed. The cards of the selected category follow. ChannelCard plays its
 * channel on click and toggles its favourite mark through a separate star button. Both actions
 * call back into the view model, whose flows then re-emit and recompose the grid.
 */
package com.pelvador.box

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvador.box.data.model.ChannelModel
import com.pelvador.box.ui.viewmodel.ChannelViewModel

/** The category chips, recently watched, favourites and then every channel of the category. */
@Composable
fun MainIptvDashboard(viewModel: ChannelViewModel) {
    // These stay State holders and are read with .value, so the section items receive the holder
    // itself; only favorites and loadFailed are unwrapped with by.
    val categories = viewModel.categories.collectAsStateWithLifecycle()
    val selectedCategory = viewModel.selectedCategory.collectAsStateWithLifecycle()
    val allChannels = viewModel.channels.collectAsStateWithLifecycle()
    val filteredChannels = viewModel.filteredChannels.collectAsStateWithLifecycle()
    val favoriteChannelIds = viewModel.favoriteChannelIds.collectAsStateWithLifecycle()
    val recentChannels = viewModel.recentChannels.collectAsStateWithLifecycle()
    val favorites by viewModel.favoriteChannels.collectAsStateWithLifecycle()
    val loadFailed by viewModel.loadFailed.collectAsStateWithLifecycle()
    // maxLineSpan is the grid's current column count, so an item with this span fills a whole row
    // at any width.
    val fullSpan: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
    // Favourite and category cards share this lambda, so a channel shown in both places looks and
    // acts the same. Its star reads the current id set on each recomposition.
    val card: @Composable (ChannelModel) -> Unit = { channel ->
        ChannelCard(channel, channel.id in favoriteChannelIds.value, { viewModel.toggleFavorite(channel) }) {
            // The playback list is the selected category's list even when the card is tapped in
            // the favourites, so the player's side list matches the chip filter.
            viewModel.playChannel(channel, filteredChannels.value)
        }
    }
    // Adaptive fits as many columns of at least 170dp as the width allows: a 688dp content width
    // with 12dp gaps holds 3 columns, because 4 × 170 + 3 × 12 = 716dp.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(170.dp),
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item(span = fullSpan) { with(CategoryFilterRowItem(categories, selectedCategory, viewModel)) { Content() } }
        // The recent section is left out entirely while nothing has been watched, so no empty row
        // is drawn.
        if (recentChannels.value.isNotEmpty()) {
            item(span = fullSpan) { RecentChannelsSection(recentChannels, viewModel, allChannels, favoriteChannelIds)(this) }
        }
        item(span = fullSpan) { with(FavoritesHeaderItem(favorites)) { Content() } }
        // favorites is already limited to the selected category in the view model, so switching
        // chips can shrink this list.
        items(favorites) { card(it) }
        item(span = fullSpan) { with(AllChannelsHeaderItem(filteredChannels)) { Content() } }
        // When loading failed, the message sits under the all-channels header, above the empty
        // card list.
        if (loadFailed) {
            item(span = fullSpan) { Text("Could not load the playlist.", color = MaterialTheme.colorScheme.error) }
        }
        items(filteredChannels.value) { card(it) }
    }
}

/**
 * Name and category share the space left of the star button; tapping the card plays it, and
 * tapping the star only toggles the favourite.
 */
@Composable
private fun ChannelCard(channel: ChannelModel, isFavorite: Boolean, onToggleFavorite: () -> Unit, onClick: () -> Unit) {
    // Outlines the card while a TV remote's focus is on it.
    val isFocused = remember { mutableStateOf(false) }
    // The 2dp border is always present and only turns transparent when unfocused, so the card's
    // size does not change as focus moves.
    Card(
        onClick = onClick,
        modifier = Modifier
            .onFocusChanged(FocusChangeListener(isFocused))
            .border(2.dp, if (isFocused.value) Color.White else Color.Transparent, CardDefaults.shape)
    ) {
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(channel.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(channel.category, fontSize = 12.sp, maxLines = 1)
            }
            IconButton(onClick = onToggleFavorite) { FavoriteMark(isFavorite) }
        }
    }
}

/**
 * The filled or outlined star and its description, "Favorite" or "Not favorite", are what the UI
 * tests look for.
 */
@Composable
private fun FavoriteMark(isFavorite: Boolean) = Icon(
    if (isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder,
    contentDescription = if (isFavorite) "Favorite" else "Not favorite",
    tint = Color(0xFFFFC107)
)

/**
 * Fixed 160dp wide. The star appears only for favourites and cannot be tapped here, so the whole
 * card only plays.
 */
@Composable
fun SmallChannelCard(channel: ChannelModel, isFavorite: Boolean, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.width(160.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(channel.name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (isFavorite) FavoriteMark(true)
        }
    }
}
