package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Offset

/**
 * One sticker on the canvas: its id, name, sizes and center, plus its own [LiveTransform].
 */
class LiftedSticker(
    val id: String,
    val name: String,
    val side: Float,
    val baseSize: Float,
    val center: Offset,
    val live: LiveTransform
)
