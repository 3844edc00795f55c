package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.min

/** 스트로크를 미리보기 크기에 맞춰 비율 유지한 채 그린다. */
private fun strokePreviewCanvas(strokes: List<Stroke>, canvas: DrawScope) {
    val all = strokes.flatMap { it.points }
    if (all.isEmpty()) return
    val minX = all.minOf { it.x }; val maxX = all.maxOf { it.x }
    val minY = all.minOf { it.y }; val maxY = all.maxOf { it.y }
    // The 1f floor avoids dividing by zero for a single point or a straight line.
    val bw = (maxX - minX).coerceAtLeast(1f); val bh = (maxY - minY).coerceAtLeast(1f)
    val maxStroke = strokes.maxOf { it.width }
    // Subtracting the widest stroke keeps thick lines from clipping at the edges. For a 100x50
    // canvas, width 4 and 200x100 bounds, the scale is min(96/200, 46/100) = 0.46, with ox = 4 and
    // oy = 2.
    val w = (canvas.size.width - maxStroke).coerceAtLeast(1f)
    val h = (canvas.size.height - maxStroke).coerceAtLeast(1f)
    val scale = min(w / bw, h / bh)
    val ox = (canvas.size.width - bw * scale) / 2
    val oy = (canvas.size.height - bh * scale) / 2
    strokes.forEach { stroke ->
        canvas.drawStroke(stroke, scale) { p -> Offset(ox + (p.x - minX) * scale, oy + (p.y - minY) * scale) }
    }
}

private fun saveNote(
    latest: Note?,
    remoteChanged: Boolean,
    strokes: SnapshotStateList<Stroke>,
    onSave: (String, String, List<Stroke>) -> Unit,
    uuid: String,
    savedData: MutableState<String>,
    title: MutableState<String>,
    savedTitle: MutableState<String>,
    everSaved: MutableState<Boolean>,
) {
    // 공동 편집: 동기화로 다른 기기의 편집이 들어오면 그 스트로크를 로컬의
    // 추가/삭제에 맞춰 합친다(3-way merge).
    if (latest != null && remoteChanged) {
        val base = StrokeCodec.decode(savedData.value)
        val merged = StrokeMerge.merge(base, strokes.toList(), StrokeCodec.decode(latest.strokeData))
        strokes.clear()
        strokes.addAll(merged)
    }
    onSave(uuid, title.value.trim(), strokes.toList())
    savedTitle.value = title.value.trim()
    savedData.value = StrokeCodec.encode(strokes.toList())
    everSaved.value = true
}

/** 닫기 요청: 변경이 있으면 확인 후, 없으면 그대로 닫는다. */
private fun noteEditorCloseAction(
    dirty: Boolean,
    onClose: () -> Unit,
    confirmClose: MutableState<Boolean>,
) {
    if (dirty) confirmClose.value = true else onClose()
}
