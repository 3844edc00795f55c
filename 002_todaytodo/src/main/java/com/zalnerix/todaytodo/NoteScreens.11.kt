package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.note_save_jpg
import com.zalnerix.todaytodo.res.note_save_pdf
import com.zalnerix.todaytodo.res.note_share_jpg
import com.zalnerix.todaytodo.res.note_share_pdf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

// This part of the note screens file holds the drawing helpers for the note editor,
// the export menu with its save and share actions, and a hit test for erasing strokes.

// ─────────────────────────────────────────────────────────────────────────────
// 노트 에디터 (제목 + 필기 캔버스 + 저장/내보내기).
// ─────────────────────────────────────────────────────────────────────────────

private fun onTitleChange(title: MutableState<String>, value: String) { return setTitle(title, value) }

/**
 * Choosing a colour also leaves eraser mode.
 */
private fun pickColor(hex: String, colorHex: MutableState<String>, erasing: MutableState<Boolean>) { setColorHex(colorHex, hex); return setErasing(erasing, false) }

private fun drawCanvas(
    strokes: SnapshotStateList<Stroke>,
    current: MutableState<List<Offset>>,
    colorHex: MutableState<String>,
    canvas: DrawScope,
) {
    // Stroke points are stored in logical units and scaled to pixels by the screen density.
    strokes.forEach { s ->
        canvas.drawStroke(s, canvas.density) { it * canvas.density }
    }
    // A single point is not drawn as a pending stroke; it needs at least two points. It uses the
    // current colour and a fixed width.
    if (getCurrent(current).size > 1) {
        val pending = Stroke(
            points = getCurrent(current),
            colorHex = getColorHex(colorHex),
            width = 3.5f,
        )
        canvas.drawStroke(pending, canvas.density) { it * canvas.density }
    }
}

private fun closeAfterConfirm(onClose: () -> Unit, confirmClose: MutableState<Boolean>) { setConfirmClose(confirmClose, false); return onClose() }

private fun isOpen(openState: MutableState<Boolean>): Boolean = openState.value

private fun setOpen(openState: MutableState<Boolean>, value: Boolean) { openState.value = value }

private fun isWorking(workingState: MutableState<Boolean>): Boolean = workingState.value

private fun setWorking(workingState: MutableState<Boolean>, value: Boolean) { workingState.value = value }

private fun isFailed(failedState: MutableState<Boolean>): Boolean = failedState.value

private fun setFailed(failedState: MutableState<Boolean>, value: Boolean) { failedState.value = value }

private fun exportNote(
    title: () -> String,
    strokes: () -> List<Stroke>,
    scope: CoroutineScope,
    openState: MutableState<Boolean>,
    workingState: MutableState<Boolean>,
    platform: AppPlatform,
    failedState: MutableState<Boolean>,
    type: NoteFileType,
) {
    setOpen(openState, false)
    // Only one export runs at a time; a second tap while working is dropped, though the menu is
    // still closed.
    if (isWorking(workingState)) return
    // The title and strokes are read once here, before the coroutine starts, so edits made while
    // the export runs do not change the exported file.
    val name = title()
    val list = strokes()
    setWorking(workingState, true)
    scope.launch {
        // Any exception from rendering or from the platform export becomes false, so the working
        // flag is always reset below.
        val ok = runCatching {
            // Rendering runs off the main thread; no bytes means the export counts as failed.
            val bytes = withContext(Dispatchers.Default) {
                NoteExport.render(list, name, type)
            } ?: return@runCatching false
            platform.exportFile(NoteExport.fileName(name, type), type.mimeType, bytes)
        }.getOrDefault(false)
        setWorking(workingState, false)
        // The failed flag is only ever set here; it stays set until the dismiss button clears it.
        if (!ok) setFailed(failedState, true)
    }
}

/**
 * Only the stored points are tested, not the segments between them, and the comparison is strict.
 * For example, a point at (3, 4) from an origin at (0, 0) is 5 away, so with a reach of 5 it does
 * not count. A stroke with no points never matches.
 */
private fun strokeWithinReach(origin: Offset, reach: Float, stroke: Stroke): Boolean =
    stroke.points.any { (it - origin).getDistance() < reach }

@Composable
private fun ColumnScope.exportMenuItems(
    platform: AppPlatform,
    title: () -> String,
    strokes: () -> List<Stroke>,
    scope: kotlinx.coroutines.CoroutineScope,
    openState: MutableState<Boolean>,
    workingState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
) {
    // The platform flag picks between the save labels and the share labels; both items run the
    // same export.
    val save = platform.exportsWithSaveDialog

    IosMenuItem(
        label = stringResource(
            if (save) Res.string.note_save_pdf else Res.string.note_share_pdf,
        ),
        onClick = remember(title, strokes, scope, platform) {
            {
                exportNote(
                    title = title,
                    strokes = strokes,
                    scope = scope,
                    openState = openState,
                    workingState = workingState,
                    platform = platform,
                    failedState = failedState,
                    type = NoteFileType.PDF,
                )
            }
        },
        leadingIcon = Icons.Outlined.PictureAsPdf,
    )

    IosMenuItem(
        label = stringResource(
            if (save) Res.string.note_save_jpg else Res.string.note_share_jpg,
        ),
        onClick = remember(title, strokes, scope, platform) {
            {
                exportNote(
                    title = title,
                    strokes = strokes,
                    scope = scope,
                    openState = openState,
                    workingState = workingState,
                    platform = platform,
                    failedState = failedState,
                    type = NoteFileType.JPG,
                )
            }
        },
        leadingIcon = Icons.Outlined.Image,
    )
}

@Composable
private fun exportFailedDismissButton(failedState: MutableState<Boolean>) {
    TextButton(
        onClick = remember { { setFailed(failedState, false) } },
    ) {
        Text("OK")
    }
}
