/*
 * Shows the user's notes as a scrolling list with a header holding close, title and add controls,
 * and layers the editor, new-note sheet, delete confirmation and paywall alert over it. The list
 * comes from the view model's notes flow. Four remembered state values decide which overlay is
 * shown. Row and overlay callbacks only set those values or call view model methods (save, create,
 * rename, delete). The list itself updates from the next flow emission.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.new_note
import com.zalnerix.todaytodo.res.notepad
import org.jetbrains.compose.resources.stringResource

@Composable
fun NoteLibraryScreen(viewModel: TodoViewModel, onBack: () -> Unit) {
    val ctx = LocalAppContext.current
    // Starts as an empty list, so the empty state shows until the flow first emits.
    val notes by viewModel.notes.collectAsState(initial = emptyList())
    val entitlements = LocalEntitlements.current
    // Each overlay below is driven by one of these values; a non-null note or a true flag shows
    // it, and resetting it hides it.
    var editing by remember { mutableStateOf<Note?>(null) }
    var creating by remember { mutableStateOf(false) }
    var deleteTarget by remember { mutableStateOf<Note?>(null) }
    var paywall by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().background(Ios.sysBackground).safeDrawingPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp).height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PlainTextButton(stringResource(Res.string.close), onBack)
            Spacer(Modifier.weight(1f))
            Text(stringResource(Res.string.notepad), style = IosListHeaderStyle)
            Spacer(Modifier.weight(1f))
            // The limit check reads the collected list size. With four notes and no full access
            // the sheet opens; with five or more the paywall opens instead.
            IconTap(
                imageVector = Icons.Rounded.Add,
                contentDescription = stringResource(Res.string.new_note),
                onClick = {
                    // Without full access, at most five notes can be created.
                    if (!entitlements.hasFullAccess && notes.size >= 5) paywall = true
                    else creating = true
                },
                tint = Ios.blue,
                size = 26.dp
            )
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The trailing spacer is added only when there are rows, so an empty library shows
            // just the empty state.
            if (notes.isEmpty()) {
                item { EmptyState(NOTES_EMPTY_TITLE, NOTES_EMPTY_BODY) }
            } else {
                // Rows are keyed by uuid so each row's remembered state stays with its note when
                // the list changes; uuids must be unique or the lazy list rejects them.
                items(notes, key = { it.uuid }) { note ->
                    NoteRow(
                        note = note,
                        nowMs = rememberNowMillis(),
                        onOpen = { editing = note },
                        onDelete = { deleteTarget = note },
                        onRename = { title -> viewModel.renameNote(note.uuid, title) }
                    )
                }
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    // Composed after the Column, so the editor draws on top of the list; closing it only clears
    // the state, and saving goes through the view model.
    editing?.let { note ->
        NoteEditScreen(
            note = note,
            onSave = { uuid, title, strokes -> viewModel.saveNote(uuid, title, strokes) },
            onClose = { editing = null }
        )
    }

    // The editor is given a locally built note with timestamp zero rather than the copy that later
    // arrives through the flow. If generateUuid returns null, no local note is built and editing
    // stays null, so no editor opens, but createNote is still called with the null id.
    if (creating) {
        NewNoteSheet(
            onCreate = { shape, lined ->
                val newUuid = generateUuid()
                val note = newUuid?.let { id ->
                    Note(
                        uuid = id,
                        title = NOTES_DEFAULT_TITLE,
                        pageShape = shape,
                        ruled = lined,
                        updatedAtMillis = 0
                    )
                }
                viewModel.createNote(newUuid, NOTES_DEFAULT_TITLE, shape, lined)
                creating = false
                // Open the new note right away.
                editing = note
            },
            onDismiss = { creating = false }
        )
    }

    // The target is cleared on both confirm and cancel, so the dialog closes either way; only
    // confirm deletes by uuid.
    deleteTarget?.let { target ->
        ConfirmationDialog(
            title = NOTES_DELETE_TITLE,
            message = NOTES_DELETE_MESSAGE,
            confirmLabel = ctx.deleteStr,
            cancelLabel = ctx.cancelStr,
            onConfirm = {
                viewModel.deleteNote(target.uuid)
                deleteTarget = null
            },
            onCancel = { deleteTarget = null }
        )
    }

    // The alert only informs the user: its button and outside dismissal both just clear the flag.
    if (paywall) {
        AlertDialog(
            onDismissRequest = { paywall = false },
            title = { Text(PAYWALL_NOTES_TITLE) },
            text = {
                Text(
                    PAYWALL_NOTES_BODY,
                    style = Type.body.copy(color = Ios.sysTextSecondary)
                )
            },
            confirmButton = {
                TextButton(onClick = { paywall = false }) { Text(OK()) }
            },
            containerColor = Ios.sysBackgroundSecondary
        )
    }
}
