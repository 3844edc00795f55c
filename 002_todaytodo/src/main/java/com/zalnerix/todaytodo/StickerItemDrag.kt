package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max

private suspend fun AwaitPointerEventScope.stickerItemDrag(cx: Float, cy: Float, live: LiveTransform, side: Float, baseSize: Float, margin: Float, button: Float, store: StickerStore, sticker: PlacedSticker, w: Float, h: Float) {
    val down = awaitFirstDown(requireUnconsumed = false)
    down.consume()
    // Pointer position relative to the sticker, starting at the handle corner
    var pointer = corner(side, live, baseSize, margin, cx, button, cy, 1f, 1f) + down.position
    val center = Offset(cx, cy)
    val startAngle = dragAngle(center, pointer)
    val startDistance = dragDistance(center, pointer)
    val startRotation = live.rotation
    val startSize = live.size
    // Rotation follows the change in angle around the centre, and size follows the distance ratio:
    // starting 100 px out and moving to 150 px scales size by 1.5.
    val finished = drag(down.id) { change ->
        pointer += change.positionChange()
        change.consume()
        live.rotation = startRotation + (dragAngle(center, pointer) - startAngle)
        live.size = (startSize * dragDistance(center, pointer) / startDistance).coerceIn(0.07f, 0.7f)
    }
    // Nothing is committed if the drag was cancelled.
    if (finished) finish(store, sticker, w, h, live)
}

/**
 * Screen y grows downward, so a positive angle turns clockwise.
 */
private fun dragAngle(center: Offset, p: Offset): Float = Math.toDegrees(atan2((p.y - center.y).toDouble(), (p.x - center.x).toDouble())).toFloat()
/**
 * The distance never drops below 8, so a pointer on the centre cannot divide by zero.
 */
private fun dragDistance(center: Offset, p: Offset): Float = max(8f, hypot(p.x - center.x, p.y - center.y))
