/*
 * Builds a pointer handler that either draws a freehand stroke or erases strokes, depending on
 * erasing as read at each event. Positions are divided by density before use, and the in-progress
 * points stay in current until the drag ends.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/**
 * 노트 편집기의 드로잉 입력 핸들러. 드래그로 획을 긋고, 지우개 모드에서는 닿은 획을 지운다.
 */
fun noteEditorDragHandler(
    strokes: SnapshotStateList<Stroke>,
    erasing: MutableState<Boolean>,
    current: MutableState<List<Offset>>,
    colorHex: MutableState<String>
): PointerInputEventHandler = PointerInputEventHandler {
    detectDragGestures(
        onDragStart = { o ->
            val p = o / density
            if (erasing.value) eraseAt(strokes, p) else current.value = listOf(p)
        },
        onDragEnd = {
            if (!erasing.value && current.value.size > 1) {
                // A stroke is saved only for non-erasing drags with more than one point, so a
                // plain tap leaves nothing, and the color is read at release time.
                strokes.add(Stroke(current.value, colorHex.value, PEN_WIDTH))
            }
            current.value = emptyList()
        },
        onDragCancel = { current.value = emptyList() },
        onDrag = { change, _ ->
            change.consume()
            val p = change.position / density
            if (erasing.value) eraseAt(strokes, p) else current.value = current.value + p
        }
    )
}
