package com.zalnerix.todaytodo

import androidx.compose.runtime.DisposableEffectResult

/**
 * A `DisposableEffect` disposer that finishes sticker editing if it is still active
 * when the effect leaves composition.
 */
internal class StopStickerEditing(private val stickers: StickerStore) : DisposableEffectResult {
    override fun dispose() {
        // This check keeps dispose from finishing an editing session that has already ended.
        if (stickers.isEditing) {
            stickers.finishEditing()
        }
    }
}
