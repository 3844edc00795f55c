/*
 * Turns pointer drags into shared Compose state: the points of the stroke being drawn build up in
 * current, and when the drag ends they become a Stroke added to strokes, using the selected colour
 * and PEN_WIDTH. The erasing flag is read again on every event, so changing it mid-drag changes
 * behaviour from the next event on.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// A drag draws a stroke, or erases strokes under the pointer while [erasing]
// is set. Positions are divided by the screen density.
private class NoteEditorDragHandler(
    private val strokes: SnapshotStateList<Stroke>,
    private val erasing: MutableState<Boolean>,
    private val current: MutableState<List<Offset>>,
    private val colorHex: MutableState<String>,
) : PointerInputEventHandler {
    /**
     * Each drag event consumes its pointer change, and each point is added by building a new list,
     * so assigning it gives the MutableState a new value.
     */
    override suspend fun PointerInputScope.invoke() = detectDragGestures(
        onDragStart = { offset ->
            val p = offset / density
            if (erasing.value) eraseAt(strokes, p) else current.value = listOf(p)
        },
        onDrag = { change, _ ->
            change.consume()
            val p = change.position / density
            if (erasing.value) eraseAt(strokes, p) else current.value = current.value + p
        },
        onDragEnd = {
            if (!erasing.value && current.value.size > 1) {
                // A path of only one point is not saved, and current is cleared whether the drag
                // ends or is cancelled.
                strokes += Stroke(current.value, colorHex.value, PEN_WIDTH)
            }
            current.value = emptyList()
        },
        onDragCancel = { current.value = emptyList() },
    )
}
