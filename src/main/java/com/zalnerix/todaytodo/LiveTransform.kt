package com.zalnerix.todaytodo

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One sticker's size and rotation while it is being transformed, plus whether it is lifted,
 * each held in its own snapshot state.
 */
@Stable
class LiveTransform(
    size: Float,
    rotation: Float
) {
    /**
     * Float states hold the value without boxing on each gesture update.
     */
    var size: Float by mutableFloatStateOf(size)
    var rotation: Float by mutableFloatStateOf(rotation)

    /**
     * Every new instance starts unlifted, whatever size and rotation it is given.
     */
    var lifted by mutableStateOf(false)
}
