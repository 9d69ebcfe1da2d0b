/*
 * Draws a grid item that holds a titled, horizontally scrolling row of category chips, one chip
 * for each name in the categories State. Each chip compares its own name with selectedCategory to
 * pick its background. It also tracks its own focus, which feeds the accessibility description,
 * and on click it passes its name to viewModel.setSelectedCategory. The row never changes the
 * selection itself: a click only calls the view model, and the highlighted chip follows whatever
 * selectedCategory holds on the next recomposition.
 */
package com.pelvador.box

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvador.box.ui.viewmodel.ChannelViewModel

/**
 * categories and selectedCategory are read-only State handles supplied by the caller, and
 * viewModel is the only path by which this item asks for a different selection.
 */
internal class CategoryFilterRowItem(
    private val categories: State<List<String>>,
    private val selectedCategory: State<String>,
    private val viewModel: ChannelViewModel
) {
    @Composable
    fun LazyGridItemScope.Content() {
        Column(modifier = Modifier.padding(bottom = 4.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Category,
                    contentDescription = "Category Filter Symbol",
                    tint = Color.White.copy(alpha = 0.8f),
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Filter Categories",
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(10.dp))
            // LazyRow composes only the chips near the visible area, so a long category list
            // scrolls sideways instead of wrapping. Because each name is its own key, two
            // identical names in categories would give duplicate keys, which lazy layouts reject.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Category names double as stable item keys
                items(
                    items = categories.value,
                    key = { it },
                    contentType = { "category" }
                ) { cat ->
                    val isSelected = remember(cat, selectedCategory.value) { selectedCategory.value == cat }
                    // Selected chips use selectedBgColor and all other chips use
                    // unselectedBgColor. Both colours are held in remember for as long as the chip
                    // stays in composition.
                    val selectedBgColor = remember { Color(0xFF0087FF) }
                    val unselectedBgColor = remember { Color(0xFF222222) }
                    val textColor = remember { Color.White }
                    // isFocused is local state for each chip, updated by onFocusChanged below. It
                    // feeds only the semantics description and never the chip's look.
                    var isFocused by remember { mutableStateOf(false) }
                    // The remember is keyed on cat, isSelected and isFocused, so the modifier is
                    // rebuilt whenever any of them changes. For example, focusing the chip "News"
                    // while it is selected gives "Category News, selected, focused".
                    // mergeDescendants folds the inner Text into this single node.
                    val semanticsModifier = remember(cat, isSelected, isFocused) { Modifier.semantics(mergeDescendants = true) {
                        contentDescription = "Category $cat, ${if (isSelected) "selected" else "not selected"}, ${if (isFocused) "focused" else "not focused"}"
                    } }
                    // The order matters here. onFocusChanged sits before focusable so it sees this
                    // chip's focus. clip comes before background so the fill takes the 16.dp
                    // rounded shape. padding comes last so it insets the text inside the coloured,
                    // clickable area.
                    Box(
                        modifier = semanticsModifier
                            .onFocusChanged { isFocused = it.isFocused }
                            .focusable()
                            .clip(RoundedCornerShape(16.dp))
                            .background(
                                if (isSelected) selectedBgColor else unselectedBgColor
                            )
                            .clickable {
                                // The call is made even when cat is already the selected category,
                                // since this item does not check first.
                                viewModel.setSelectedCategory(cat)
                            }
                            .padding(horizontal = 18.dp, vertical = 7.dp)
                    ) {
                        // The text stays white in both states, so selection shows only through the
                        // background colour.
                        Text(cat, color = textColor, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
