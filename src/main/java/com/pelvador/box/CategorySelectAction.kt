/*
 * Callback that, when invoked, tells the view model this category is now selected.
 */
package com.pelvador.box

import com.pelvador.box.ui.viewmodel.ChannelViewModel

internal class CategorySelectAction(
    private val viewModel: ChannelViewModel,
    private val category: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.setSelectedCategory(category)
    }
}
