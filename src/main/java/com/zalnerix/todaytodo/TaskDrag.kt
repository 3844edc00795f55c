/*
 * Task rows get a drag gesture and a floating copy of the dragged row. taskDragGesture reports a
 * drag through callbacks: onLift with the press position, then onMove with movement deltas, then
 * onDrop or onCancel. A mouse starts a drag once it passes touch slop; touch and pen start one
 * after a long press. FloatingTaskRow reads the task, start bounds and offset from TaskDragState.
 * It draws the row's copy at the start bounds shifted by that offset, relative to the overlay
 * origin.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * 작업 행을 눌러 움직이는 드래그 제스처.
 *
 * - **터치/펜**: 꾹 눌러야(long-press) 드래그 시작 — `awaitLongPressOrCancellation` → `drag`.
 * - **마우스(데스크톱)**: **즉시** 드래그. 다만 **좌클릭(primary)만** 반응한다 — 첫 누름의 버튼을
 *   `currentEvent.buttons` 로 확인해 1차(primary)만 통과시키고, 이후 드래그는
 *   `awaitTouchSlopOrCancellation`+`drag` 로 이어 간다.
 */
fun Modifier.taskDragGesture(
    key: Any,
    onLift: (Offset) -> Unit,
    onMove: (Offset) -> Unit,
    onDrop: () -> Unit,
    onCancel: () -> Unit,
): Modifier = pointerInput(key) {
    awaitEachGesture {
        // requireUnconsumed = false lets the gesture begin even when a child has already consumed
        // the down event.
        val down = awaitFirstDown(requireUnconsumed = false)
        val start: PointerInputChange? = if (down.type == PointerType.Mouse) {
            // 좌클릭(primary)만 — 우/중 버튼은 드래그를 시작하지 않는다.
            if (!currentEvent.buttons.isPrimaryPressed) return@awaitEachGesture
            // Returns null if the button is released before slop is crossed; consuming the
            // crossing change keeps other handlers from also acting on it.
            awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() }
        } else {
            // Returns null when the pointer lifts or the gesture is cancelled before the
            // long-press timeout.
            awaitLongPressOrCancellation(down.id)
        }
        if (start == null) return@awaitEachGesture  // 드래그로 이어지지 않은 누름
        onLift(down.position)
        // The first delta covers movement already made before dragging began: down at (100,50) and
        // start at (108,50) gives (8,0), and later positionChange deltas add to it.
        onMove(start.position - down.position)
        // drag returns true when the pointer lifts normally and false when the gesture is
        // cancelled, which picks onDrop or onCancel.
        val finished = drag(start.id) { change -> onMove(change.positionChange()); change.consume() }
        if (finished) onDrop() else onCancel()
    }
}

/** 끌고 있는 행의 "부유 복제본" — 시작 좌표에서 손가락 변위를 따라 움직인다.
 *  [origin] 은 오버레이 영역의 좌상단(루트 좌표) — 복제 셀이 영역을 덮도록 오프셋을 그에 맞춘다. */
@Composable
fun FloatingTaskRow(drag: TaskDragState, tint: Color, origin: Offset) {
    // Nothing is drawn while no task is being dragged.
    val task = drag.task ?: return
    val look = LocalLook.current
    val b = drag.startBounds
    val d = LocalDensity.current
    // Start bounds are in pixels, so they are converted to dp for size to match the original row.
    val wd = with(d) { b.width.toDp() }
    val hd = with(d) { b.height.toDp() }
    Box(
        modifier = Modifier
            .size(wd, hd)
            .graphicsLayer {
                // Row left 40 in root, overlay origin x 16 and offset x 25 give translationX 49
                // inside the overlay.
                translationX = b.left - origin.x + drag.offset.x
                translationY = b.top - origin.y + drag.offset.y
                scaleX = 1.04f; scaleY = 1.04f
                shadowElevation = 16f; shape = RoundedCornerShape(12.dp); clip = true
            }
            .background(tint.copy(alpha = 0.11f).compositeOver(look.card))
            .border(1.dp, tint.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.size(10.dp).clip(CircleShape).background(tint))
            Text(task.title, fontSize = Ios.subheadline, fontWeight = FontWeight.SemiBold,
                color = look.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
