/*
 * Removes this surface's entry from the store's surfaceFrames when its Compose effect is disposed.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.DisposableEffectResult

internal class StickerSurfaceDisposable(private val store: StickerStore, private val surface: String) : DisposableEffectResult {
    override fun dispose() {
        store.surfaceFrames.remove(surface)
    }
}
