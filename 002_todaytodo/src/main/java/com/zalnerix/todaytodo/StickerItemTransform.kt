package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.positionChanged

private suspend fun AwaitPointerEventScope.stickerItemTransform(store: StickerStore, sticker: PlacedSticker, live: LiveTransform, side: Float, baseSize: Float, cx: Float, cy: Float, w: Float, h: Float) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // A mouse press without the primary button, such as a right click, is ignored and does not
    // select the sticker.
    if (down.type == PointerType.Mouse && !currentEvent.buttons.isPrimaryPressed) return
    down.consume()
    store.selectedId = sticker.id
    // With a mouse, one pixel of movement is enough to lift the sticker; touch waits for the
    // system slop.
    val slop = if (down.type == PointerType.Mouse) 1f else viewConfiguration.touchSlop
    var pan = Offset.Zero
    var lifted = false
    var pinched = false
    var committed = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Once every pointer is up, a change is committed only if the sticker was lifted or
            // pinched; a plain tap just selects it.
            if (event.changes.none { it.pressed }) {
                if (lifted || pinched) {
                    committed = true
                    finish(store, sticker, w, h, live, pan.x, pan.y)
                }
                break
            }
            if (event.changes.count { it.pressed } >= 2) {
                // Size scales by the pinch factor and is clamped to 0.07..0.7, so 0.5 pinched by
                // 1.6 becomes 0.7.
                live.size = (live.size * event.calculateZoom()).coerceIn(0.07f, 0.7f)
                live.rotation += event.calculateRotation()
                pinched = true
            }
            pan += event.calculatePan()
            if (!lifted && pan.getDistance() > slop) {
                lifted = true
                // A surface with no recorded frame gives a zero origin.
                val origin = store.surfaceFrames[sticker.surface]?.topLeft ?: Offset.Zero
                val lift = origin + Offset(cx, cy)
                store.lift.begin(LiftedSticker(sticker.id, sticker.name, side, baseSize, lift, live))
                live.lifted = true
            }
            if (lifted) store.lift.offset = pan
            // Only moved changes are consumed.
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } finally {
        // A lift that was never committed is dropped again
        if (lifted && !committed) {
            store.lift.clear()
            live.lifted = false
        }
    }
}
