package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.save
import com.zalnerix.todaytodo.res.save_done
import org.jetbrains.compose.resources.stringResource

@Composable
private fun NoteEditorCloseButton(
    dirty: Boolean,
    onClose: () -> Unit,
    confirmClose: MutableState<Boolean>,
) {
    val closeText = stringResource(Res.string.close)
    // The click lambda is rebuilt when dirty or onClose changes, so a click never acts on a stale
    // dirty flag; confirmClose is state and is read through.
    PlainTextButton(closeText, remember(dirty, onClose) {
        {
            // 저장하지 않은 변경이 있으면 닫기 전에 확인을 받는다.
            if (dirty) confirmClose.value = true else onClose()
        }
    })
}

@Composable
private fun NoteEditorActions(
    strokes: SnapshotStateList<Stroke>,
    isSaved: Boolean,
    latest: Note,
    remoteChanged: Boolean,
    onSave: (Note, Boolean, List<Stroke>) -> Unit,
    title: MutableState<String>,
    uuid: String,
    savedData: MutableState<Note?>,
    savedTitle: MutableState<String>,
    everSaved: MutableState<Boolean>,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NoteExportMenu(
            title = remember {
                {
                    title.value.trim()
                }
            },
            strokes = remember {
                {
                    strokes.toList()
                }
            },
            enabled = strokes.isNotEmpty(),
            Ios.blue,
        )
        ProminentButton(
            text = stringResource(if (isSaved) Res.string.save_done else Res.string.save),
            tint = if (isSaved) Ios.green else Ios.blue,
            onClick = remember(isSaved, latest, remoteChanged, onSave) {
                {
                    // Once saved, the button only shows the done state; clicking it does nothing.
                    if (!isSaved) {
                        noteEditorSave(
                            latest = latest,
                            remoteChanged = remoteChanged,
                            strokes = strokes,
                            onSave = onSave,
                            uuid = uuid,
                            savedData = savedData,
                            editTitle = title,
                            savedTitle = savedTitle,
                            everSaved = everSaved,
                        )
                    }
                }
            },
            leadingIcon = if (isSaved) Icons.Rounded.Check else null,
            enabled = title.value.isNotBlank(),
        )
    }
}
