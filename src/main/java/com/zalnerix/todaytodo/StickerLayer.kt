package com.zalnerix.todaytodo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import org.jetbrains.compose.resources.painterResource

/**
 * The stickers placed on [surface], drawn at their place, size and rotation relative to this
 * layer, which reports its bounds to the store so new and dropped stickers can find it.
 */
@Composable
fun StickerLayer(surface: String, modifier: Modifier = Modifier) {
    val store = LocalStickerStore.current
    var layer by remember { mutableStateOf(IntSize.Zero) }
    DisposableEffect(store, surface) { StickerSurfaceDisposable(store, surface) }
    Box(modifier.onGloballyPositioned { layer = it.size; store.surfaceFrames[surface] = it.boundsInRoot() }) {
        val density = LocalDensity.current
        for (sticker in store.stickers(surface)) {
            val art = drawableNamed(sticker.name) ?: continue
            with(density) {
                val side = (layer.width * sticker.size).toFloat()
                Image(
                    painterResource(art), contentDescription = null,
                    modifier = Modifier
                        .offset((layer.width * sticker.x - side / 2).toFloat().toDp(), (layer.height * sticker.y - side / 2).toFloat().toDp())
                        .size(side.toDp())
                        .rotate(sticker.rotation.toFloat()),
                )
            }
        }
    }
}
