package com.zalnerix.todaytodo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.clear_all
import com.zalnerix.todaytodo.res.eraser
import com.zalnerix.todaytodo.res.memo_changed_elsewhere
import com.zalnerix.todaytodo.res.note_title
import com.zalnerix.todaytodo.res.pen
import org.jetbrains.compose.resources.stringResource

// This part holds the column content of the note editor screen: the title row,
// the pen and eraser row with its colour dots, and the drawing canvas. The
// helpers it calls are declared in other parts of the file:
//   private fun onTitleChange(titleState: MutableState<String>, value: String)
//   private fun onPenSelected(hex: String, colorHexState: MutableState<String>, erasingState: MutableState<Boolean>)
//   fun drawStrokes(strokes: SnapshotStateList<Stroke>, currentState: MutableState<StrokeBuilder?>, colorHexState: MutableState<String>, scope: DrawScope)
//   fun NoteEditorPointerInput(strokes: SnapshotStateList<Stroke>, erasingState: MutableState<Boolean>, currentState: MutableState<StrokeBuilder?>, colorHexState: MutableState<String>): PointerInputEventHandler
@Composable
internal fun ColumnScope.NoteEditorContent(
    remoteChanged: Boolean,
    dirty: Boolean,
    look: Look,
    titleState: MutableState<String>,
    strokes: SnapshotStateList<Stroke>,
    erasingState: MutableState<Boolean>,
    colorHexState: MutableState<String>,
    confirmClearState: MutableState<Boolean>,
    currentState: MutableState<StrokeBuilder?>,
) {
    // 외부에서 변경됨 배너
    if (remoteChanged && dirty) {
        // Warn only when another device changed the memo while local edits are unsaved; a clean
        // editor has nothing to lose, so no banner.
        Text(
            text = stringResource(Res.string.memo_changed_elsewhere),
            color = look.label,
            fontSize = Ios.footnote,
            modifier = Modifier
                .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Ios.orange.copy(alpha = 0.14f))
                .padding(horizontal = 12.dp, vertical = 9.dp),
        )
    }

    // 제목
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(look.sheetCard)
            .border(1.dp, look.secondary.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Decorative icon, so it has no content description.
        Icon(Icons.Rounded.TextFields, null, tint = look.secondary, modifier = Modifier.size(20.dp))
        // Edits go through onTitleChange rather than being written straight into titleState.
        PlainField(
            value = titleState.value,
            onValueChange = { onTitleChange(titleState, it) },
            placeholder = stringResource(Res.string.note_title),
            modifier = Modifier.weight(1f),
            fontSize = Ios.title3,
            fontWeight = FontWeight.Bold,
        )
    }

    // 필기구 툴바: 펜 · 지우개 · 색상 · 모두 지우기
    Row(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Both buttons read the same flag, so exactly one of them is highlighted at a time.
        // Switching mode leaves the selected colour unchanged, so returning to the pen keeps the
        // last colour.
        ProminentButton(
            text = stringResource(Res.string.pen),
            tint = if (!erasingState.value) Ios.purple else Ios.gray,
            onClick = {
                erasingState.value = false
            },
            leadingIcon = Icons.Rounded.Edit,
        )
        ProminentButton(
            text = stringResource(Res.string.eraser),
            tint = if (erasingState.value) Ios.orange else Ios.gray,
            onClick = {
                erasingState.value = true
            },
            leadingIcon = eraserIcon,
        )
        // Weight lets the colour dots take whatever width the two mode buttons and the clear
        // button leave over.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            penPalette.forEach { hex ->
                val selected = hex == colorHexState.value
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .clip(CircleShape)
                        .background(colorFromHex(hex))
                        .border(1.dp, Ios.gray.copy(alpha = 0.65f), CircleShape)
                        .clickable {
                            // Colour changes go through onPenSelected, which also receives the
                            // eraser flag, not through a direct assignment here.
                            onPenSelected(hex, colorHexState, erasingState)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The check appears only when the stored hex string equals this palette entry
                    // exactly. A stored colour that is not in penPalette shows no check on any
                    // dot.
                    if (selected) {
                        Icon(Icons.Rounded.Check, null, tint = Color.White, modifier = Modifier.size(14.dp))
                    }
                }
            }
        }
        // Disabled while there are no strokes. Tapping only raises the confirmation flag and
        // leaves the strokes untouched.
        BorderedButton(
            text = stringResource(Res.string.clear_all),
            tint = Ios.red,
            enabled = strokes.isNotEmpty(),
            onClick = { confirmClearState.value = true },
            icon = Icons.Outlined.Delete,
        )
    }

    // 캔버스
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .background(Color(0xFFFFFEF7))
            .pointerInput(
                colorHexState.value,
                erasingState.value,
                remember { NoteEditorPointerInput(strokes, erasingState, currentState, colorHexState) },
            ),
    ) {
        // Drawing reads strokes and currentState, so adding strokes or extending the in-progress
        // stroke redraws the canvas. The pointer handler on the enclosing Box is keyed on colour
        // and eraser mode, so changing either restarts gesture handling. The handler object itself
        // is remembered once.
        Canvas(Modifier.fillMaxSize()) {
            drawStrokes(strokes, currentState, colorHexState, this)
        }
    }

}
