package com.zalnerix.todaytodo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.clear_all
import com.zalnerix.todaytodo.res.clear_memo_confirm
import com.zalnerix.todaytodo.res.edit_note
import com.zalnerix.todaytodo.res.new_note
import com.zalnerix.todaytodo.res.unsaved_body
import com.zalnerix.todaytodo.res.unsaved_discard
import com.zalnerix.todaytodo.res.unsaved_title
import org.jetbrains.compose.resources.stringResource

// Note editor: keeps the title and strokes being edited, picks up strokes changed elsewhere
// and asks before clearing the memo or closing with unsaved changes.
@Composable
private fun NoteEditor(
    note: Note?,
    notes: List<Note>,
    onSave: (title: String, strokeData: String, strokes: List<Stroke>) -> Unit,
    onClose: () -> Unit
) {
    val look = LocalLook.current
    val title = remember { mutableStateOf(note?.title.orEmpty()) }
    val strokes = remember { mutableStateListOf<Stroke>().apply { addAll(StrokeCodec.decode(note?.strokeData.orEmpty())) } }
    val current = remember { mutableStateOf<List<Stroke>>(emptyList()) }
    val colorHex = remember { mutableStateOf(PenPalette.first()) }
    val erasing = remember { mutableStateOf(false) }
    val confirmClear = remember { mutableStateOf(false) }
    val confirmClose = remember { mutableStateOf(false) }
    // Fixed on first composition, so a new note keeps one uuid across repeated saves and can be
    // found in notes after its first save.
    val uuid = remember { note?.uuid ?: newUuid() }
    val everSaved = remember { mutableStateOf(note != null) }

    // 마지막 저장(또는 시작) 시점 스냅샷.
    val savedTitle = remember { mutableStateOf(note?.title.orEmpty()) }
    val savedData = remember { mutableStateOf(note?.strokeData.orEmpty()) }

    // Title is trimmed before comparing, so trailing spaces alone do not count as an edit. Strokes
    // are compared in encoded form, so rebuilding the same strokes leaves the note clean.
    val dirty = title.value.trim() != savedTitle.value || StrokeCodec.encode(strokes.toList()) != savedData.value
    val isSaved = everSaved.value && !dirty
    val latest = notes.firstOrNull { it.uuid == uuid }
    // Only a note that has been saved and appears in notes can report an outside change. The
    // change is measured against the last snapshot, not the strokes on screen.
    val remoteChanged = latest != null && everSaved.value && latest.strokeData != savedData.value

    // Take over strokes changed elsewhere as long as there are no local edits.
    LaunchedEffect(latest?.strokeData) {
        if (latest != null && remoteChanged && !dirty) {
            strokes.clear()
            strokes.addAll(StrokeCodec.decode(latest.strokeData))
            // Moving the snapshot to the taken-over data keeps dirty false and clears
            // remoteChanged.
            savedData.value = latest.strokeData
            // The title is taken over only if the user has not edited it.
            if (title.value.trim() == savedTitle.value) {
                title.value = latest.title
                savedTitle.value = latest.title
            }
        }
    }

    val requestBack = { handleBack(dirty, onClose, confirmClose) }
    PlatformBackHandler(onBack = requestBack)

    IosPage(
        title = stringResource(if (note == null) Res.string.new_note else Res.string.edit_note),
        header = { editorTopBar(dirty, onClose, confirmClose) },
        content = { editorContent(strokes, isSaved, latest, remoteChanged, onSave, title, uuid, savedData, savedTitle, everSaved) },
        bottomBar = { editorBottom(remoteChanged, dirty, look, title, strokes, erasing, colorHex, confirmClear, current, this) },
    )

    if (confirmClear.value) {
        IosConfirm(
            title = stringResource(Res.string.clear_memo_confirm),
            confirm = stringResource(Res.string.clear_all),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { strokes.clear(); confirmClear.value = false },
            onDismiss = { confirmClear.value = false },
        )
    }

    if (confirmClose.value) {
        IosConfirm(
            title = stringResource(Res.string.unsaved_title),
            message = stringResource(Res.string.unsaved_body),
            confirm = stringResource(Res.string.unsaved_discard),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { requestClose(onClose, confirmClose) },
            onDismiss = { confirmClose.value = false },
        )
    }
}
