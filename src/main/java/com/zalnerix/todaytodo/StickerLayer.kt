/*
 * Draws the stickers of one surface and runs their edit gestures. Positions and sizes are stored
 * as fractions (x of layer width, y of layer height, size of layer width) and turned into pixels
 * on each composition. Each sticker keeps a LiveTransform with its in-gesture size, rotation and
 * lifted flag: gestures write it, drawing reads it, and finish copies it into the store. A body
 * drag hands the sticker to store.lift, so LiftedStickerOverlay draws it in root coordinates while
 * the layer copy turns transparent. store.surfaceFrames, filled by each layer with its root
 * bounds, lets the store and the overlay convert between a surface and the root.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin
import org.jetbrains.compose.resources.painterResource

/**
 * The stickers placed on [surface], drawn at their place, size and rotation relative to this
 * layer, which reports its bounds to the store so new and dropped stickers can find it. While the
 * store is editing, each sticker can be dragged (or pinched) and has a handle that rotates and
 * resizes it and a button that deletes it.
 */
@Composable
fun StickerLayer(surface: String, modifier: Modifier = Modifier) {
    val store = LocalStickerStore.current
    var layer by remember { mutableStateOf(IntSize.Zero) }
    DisposableEffect(store, surface) { StickerSurfaceDisposable(store, surface) }
    // Both the size and the root bounds are recorded again on every layout. Until the first
    // report, w and h are 0, so every sticker is drawn at zero size at the layer origin.
    Box(modifier.onGloballyPositioned { layer = it.size; store.surfaceFrames[surface] = it.boundsInRoot() }) {
        val density = LocalDensity.current
        val w = layer.width.toFloat()
        val h = layer.height.toFloat()
        for (sticker in store.stickers(surface)) {
            val art = drawableNamed(sticker.name) ?: continue
            key(sticker.id) {
                // Keyed on the whole sticker value. When the store hands back a changed copy, for
                // instance after a commit, the live size and rotation restart from the stored
                // ones.
                val live = remember(sticker) { LiveTransform(sticker.size.toFloat(), sticker.rotation.toFloat()) }
                // While lifted, the overlay draws the sticker above every surface; it stays here, unseen,
                // so its gesture keeps running.
                val baseSize = sticker.size.toFloat()
                // Sizes are fractions of the layer width, so size 0.2 on a 500 px wide layer gives
                // a 100 px square. side stays at the stored size, while shown follows the live
                // one.
                val side = w * baseSize
                val shown = w * live.size
                // The stored x and y are the sticker's centre as fractions of width and height: x
                // 0.5 on a 500 px layer gives cx 250.
                val cx = (w * sticker.x).toFloat()
                val cy = (h * sticker.y).toFloat()
                with(density) {
                    // The offset of half the shown side keeps the square centred on (cx, cy) as it
                    // grows or shrinks.
                    Image(
                        painterResource(art), contentDescription = null,
                        modifier = Modifier
                            .offset((cx - shown / 2).toDp(), (cy - shown / 2).toDp())
                            // Not held to the surface's size: a sticker taller than its card keeps its square.
                            .wrapContentSize(Alignment.TopStart, unbounded = true)
                            .size(shown.toDp())
                            .rotate(live.rotation)
                            .alpha(if (live.lifted) 0f else 1f)
                            .then(
                                if (store.isEditing) Modifier
                                    .border(if (store.selectedId == sticker.id) 2.dp else 0.dp, Ios.blue.copy(alpha = 0.7f))
                                    .pointerInput(sticker) { awaitEachGesture { stickerItemTransform(store, sticker, live, side, baseSize, cx, cy, w, h) } }
                                else Modifier
                            ),
                    )
                    // Only the selected sticker gets the handle and the delete button, and only
                    // while editing.
                    if (store.isEditing && store.selectedId == sticker.id) {
                        val button = 26.dp.toPx()
                        val margin = 4.dp.toPx()
                        // fx = fy = 1 puts the resize-and-rotate handle at the bottom-right
                        // corner, turning with the sticker. The remove button below uses -1, -1
                        // for the top-left.
                        val handle = corner(side, live, baseSize, margin, cx, button, cy, 1f, 1f)
                        Box(
                            Modifier.offset(handle.x.toDp(), handle.y.toDp()).size(button.toDp()).clip(CircleShape).background(Ios.blue)
                                .pointerInput(sticker) { awaitEachGesture { stickerItemDrag(cx, cy, live, side, baseSize, margin, button, store, sticker, w, h) } },
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Rounded.OpenInFull, null, Modifier.size(14.dp), tint = Color.White) }
                        val remove = corner(side, live, baseSize, margin, cx, button, cy, -1f, -1f)
                        Box(
                            Modifier.offset(remove.x.toDp(), remove.y.toDp()).size(button.toDp()).clip(CircleShape).background(Ios.red)
                                .clickable { store.remove(sticker.id) },
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Rounded.Close, null, Modifier.size(14.dp), tint = Color.White) }
                    }
                }
            }
        }
    }
}

/** The sticker being dragged, drawn in root coordinates above every surface; [origin] is where this overlay sits in the root. */
@Composable
fun LiftedStickerOverlay(origin: Offset) {
    // Draws nothing unless a sticker is lifted and its art resolves.
    val lifted = LocalStickerStore.current.lift.current ?: return
    val offset = LocalStickerStore.current.lift.offset
    val art = drawableNamed(lifted.name) ?: return
    // side was the layer width times baseSize, so this equals the layer width times the live size:
    // side 100 with baseSize 0.2 and live size 0.3 shows 150 px.
    val shown = lifted.side * lifted.live.size / lifted.baseSize
    // The lift centre is in root coordinates and offset is the accumulated pan, so subtracting
    // origin places the sticker inside this overlay.
    val center = lifted.center + offset - origin
    with(LocalDensity.current) {
        Image(
            painterResource(art), contentDescription = null,
            modifier = Modifier.offset((center.x - shown / 2).toDp(), (center.y - shown / 2).toDp()).size(shown.toDp()).rotate(lifted.live.rotation),
        )
    }
}

/**
 * Commits the live size and rotation of [sticker], moved by ([dx], [dy]) pixels, through the
 * store (which may move it to the surface it was dropped over), then drops the lift.
 */
private fun finish(store: StickerStore, sticker: PlacedSticker, w: Float, h: Float, live: LiveTransform, dx: Float = 0f, dy: Float = 0f) {
    // Pixel moves become fractions of the layer: dx 50 on w 500 adds 0.1 to x.
    val moved = sticker.copy(
        x = sticker.x + dx / w, y = sticker.y + dy / h,
        size = live.size.toDouble(), rotation = live.rotation.toDouble(),
    )
    // Passes the source surface's root bounds, or a rectangle of the layer's own size at the
    // origin when none was recorded.
    store.commit(moved, store.surfaceFrames[sticker.surface] ?: Rect(0f, 0f, w, h))
    // The lift is cleared before the layer copy is made visible again.
    store.lift.clear()
    live.lifted = false
}

/**
 * The top-left of a [button]-sized handle at the sticker's corner ([fx], [fy] are ±1), [margin]
 * outside it, turned with the sticker around its centre ([cx], [cy]).
 */
private fun corner(side: Float, live: LiveTransform, baseSize: Float, margin: Float, cx: Float, button: Float, cy: Float, fx: Float, fy: Float): Offset {
    // Half the shown side plus the margin, measured from the centre: a side of 100 at the base
    // size with margin 4 gives 54.
    val half = side * live.size / baseSize / 2 + margin
    val angle = Math.toRadians(live.rotation.toDouble())
    val x = fx * half
    val y = fy * half
    // A 2D rotation of the corner offset. At 0° (54, 54) stays bottom-right; at 90° it becomes
    // (-54, 54), the bottom-left on screen.
    val rx = (x * cos(angle) - y * sin(angle)).toFloat()
    val ry = (x * sin(angle) + y * cos(angle)).toFloat()
    // Shifted by half the button so the handle is centred on the turned corner.
    return Offset(cx + rx - button / 2, cy + ry - button / 2)
}

internal suspend fun AwaitPointerEventScope.stickerItemDrag(cx: Float, cy: Float, live: LiveTransform, side: Float, baseSize: Float, margin: Float, button: Float, store: StickerStore, sticker: PlacedSticker, w: Float, h: Float) {
    // Unconsumed is not required, so the handle reacts even if another handler consumed the down
    // first.
    val down = awaitFirstDown(requireUnconsumed = false)
    down.consume()
    // Pointer position relative to the sticker, starting at the handle corner
    var pointer = corner(side, live, baseSize, margin, cx, button, cy, 1f, 1f) + down.position
    val center = Offset(cx, cy)
    // The angle and distance at press time are the baseline. Later moves are compared with them,
    // not with the previous event.
    val startAngle = dragAngle(center, pointer)
    val startDistance = dragDistance(center, pointer)
    val startRotation = live.rotation
    val startSize = live.size
    // drag returns true on a normal release and false when the pointer is cancelled.
    val finished = drag(down.id) { change ->
        pointer += change.positionChange()
        change.consume()
        // Rotation follows the change in angle around the centre: pressed at 45° and moved to 90°
        // adds 45°.
        live.rotation = startRotation + (dragAngle(center, pointer) - startAngle)
        // Size scales with the distance ratio and is clamped to 0.07..0.7 of the layer width: 0.2
        // becomes 0.3 when the pointer moves from 60 px to 90 px away.
        live.size = (startSize * dragDistance(center, pointer) / startDistance).coerceIn(0.07f, 0.7f)
    }
    // Only a finished drag is committed. The handle never lifts the sticker, so no position change
    // is passed.
    if (finished) finish(store, sticker, w, h, live)
}

private fun dragAngle(center: Offset, p: Offset): Float = Math.toDegrees(atan2((p.y - center.y).toDouble(), (p.x - center.x).toDouble())).toFloat()
/**
 * The 8 px floor keeps the distance ratio away from a division by zero when the pointer reaches
 * the centre.
 */
private fun dragDistance(center: Offset, p: Offset): Float = max(8f, hypot(p.x - center.x, p.y - center.y))

internal suspend fun AwaitPointerEventScope.stickerItemTransform(store: StickerStore, sticker: PlacedSticker, live: LiveTransform, side: Float, baseSize: Float, cx: Float, cy: Float, w: Float, h: Float) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // A mouse press without the primary button ends this gesture without consuming or selecting
    // anything.
    if (down.type == PointerType.Mouse && !currentEvent.buttons.isPrimaryPressed) return
    down.consume()
    // A press selects the sticker even if it never moves afterwards.
    store.selectedId = sticker.id
    // A mouse counts any movement beyond 1 px as a drag; touch waits for the platform touch slop.
    val slop = if (down.type == PointerType.Mouse) 1f else viewConfiguration.touchSlop
    var pan = Offset.Zero
    var lifted = false
    var pinched = false
    var committed = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Releasing every pointer ends the gesture. A plain tap that neither lifted nor
            // pinched commits nothing.
            if (event.changes.none { it.pressed }) {
                if (lifted || pinched) {
                    committed = true
                    finish(store, sticker, w, h, live, pan.x, pan.y)
                }
                break
            }
            // With two or more fingers, zoom and rotation are applied to the live transform on
            // each event, clamped to the same size range as the handle.
            if (event.changes.count { it.pressed } >= 2) {
                live.size = (live.size * event.calculateZoom()).coerceIn(0.07f, 0.7f)
                live.rotation += event.calculateRotation()
                pinched = true
            }
            pan += event.calculatePan()
            // The lift starts once the summed pan exceeds the slop. Its root centre is the
            // surface's root top-left plus the sticker centre.
            if (!lifted && pan.getDistance() > slop) {
                lifted = true
                val origin = store.surfaceFrames[sticker.surface]?.topLeft ?: Offset.Zero
                val lift = origin + Offset(cx, cy)
                store.lift.begin(LiftedSticker(sticker.id, sticker.name, side, baseSize, lift, live))
                live.lifted = true
            }
            // The overlay reads this offset, so the lifted copy follows each later event.
            if (lifted) store.lift.offset = pan
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } finally {
        // A lift that was never committed is dropped again
        if (lifted && !committed) {
            // This also runs when the gesture coroutine is cancelled, so the overlay copy
            // disappears and the layer copy shows again.
            store.lift.clear()
            live.lifted = false
        }
    }
}
