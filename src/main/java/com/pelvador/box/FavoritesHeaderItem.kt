/*
 * Renders a bold white "Your Favorites" header for a lazy grid, with a count of the channels in a
 * plain list that is fixed when the item is constructed.
 */
package com.pelvador.box

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvador.box.data.model.ChannelModel

internal class FavoritesHeaderItem(
    private val favFiltered: List<ChannelModel>
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // favFiltered is a plain List rather than State, so the count reflects the list this item
        // was built with. An empty list shows "Your Favorites (0)".
        Text(
            "Your Favorites (${favFiltered.size})",
            modifier = Modifier.padding(bottom = 8.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )
    }
}
