/*
 * Focus callback that copies each focus change into a shared state, so composables reading it
 * recompose.
 */
package com.pelvador.box

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusChangeListener(
    private val isFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocused.value = focusState.isFocused
    }
}
