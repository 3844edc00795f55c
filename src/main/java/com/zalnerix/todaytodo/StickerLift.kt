/*
 * Holds the sticker currently being dragged and its drag offset as Compose state, so readers
 * recompose when a lift begins, moves or ends.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

@Stable
class StickerLift {
    var current by mutableStateOf<LiftedSticker?>(null)
        private set
    var offset by mutableStateOf(Offset.Zero)

    /**
     * The offset resets so each new lift starts from zero.
     */
    fun begin(sticker: LiftedSticker) {
        current = sticker
        offset = Offset.Zero
    }

    fun clear() {
        current = null
        offset = Offset.Zero
    }
}
