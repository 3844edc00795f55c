package com.zalnerix.todaytodo

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import org.jetbrains.compose.resources.stringResource

/** Note library: lists the notes and opens the editor for a new or selected note. */
@Composable
@OptIn(ExperimentalFoundationApi::class)
fun NoteLibraryScreen(viewModel: TodoViewModel, onBack: () -> Unit) {
    val look = LocalLook.current
    val notes by viewModel.notes.collectAsState()
    var editing by remember { mutableStateOf<Note?>(null) }  // null + not creating = closed
    var creating by remember { mutableStateOf(false) }
    var deleteTarget by remember { mutableStateOf<Note?>(null) }
    var paywall by remember { mutableStateOf(false) }
    val book = LocalEntitlements.current

    // The editor takes over the whole screen. Creating means editing stays null, so NoteEditor
    // gets a null note for a new one.
    if (creating || editing != null) {
        // Remembered on viewModel so the editor gets the same lambda across recompositions. Each
        // save re-encodes the strokes and stamps a fresh updatedAt.
        val saveNote = remember(viewModel) { { uuid: String, title: String, strokes: List<Stroke> ->
            viewModel.save(Note(uuid = uuid, title = title,
                data = StrokeCodec.encode(strokes), updatedAt = nowIso()))
        } }
        val closeEditor = remember { { editing = null; creating = false } }
        NoteEditor(
            note = editing,
            notes = notes,
            onSave = saveNote,
            onClose = closeEditor,
        )
        // Returning here skips the back handler, paywall sheet and delete dialog while the editor
        // is open; their state is kept but not shown.
        return
    }

    PlatformBackHandler(onBack = onBack)
    IosPage(stringResource(Res.string.notes),
        header = { IosBackButton(onClick = onBack) },
        caption = {
            IosAddButton(onClick = {
                when {
                    // The feature check comes first; the free cap is checked against the current
                    // note count only when the feature is available.
                    !book.noteFeature -> paywall = true
                    !book.canAddNote(notes.size) -> paywall = true // free cap
                    else -> creating = true
                }
            })
        },
    ) {
        val lBg = look.bgColor
        val lText = look.textColor
        Stagger(items = notes, Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = Space.s5, vertical = Space.s5),
            verticalArrangement = Arrangement.spacedBy(Space.s3),
        ) { n ->
            val plural = stringResource(Res.string.strokes_plural)
            // Decoding every stroke just to count them is costly, so it reruns only when the time,
            // data or localized plural changes.
            val sub = remember(n.updatedAt, n.data, plural) {
                val count = StrokeCodec.decode(n.data).size
                // "…T09:30:15" becomes "… 09:30", then " · 3 strokes"; this drops the seconds only
                // if the stored time has them.
                n.updatedAt.replace("T", " ").substringBeforeLast(":") + " · $count $plural"
            }
            // Swipe is off in the minimal look; a long press still asks to delete.
            SwipeToDeleteItem(
                onDelete = { deleteTarget = n },
                enabled = !look.minimal,
            ) {
                LiftScaleCard(Modifier.fillMaxWidth()
                    .heightIn(min = Size.rowMin)
                    .then(if (look.minimal) Modifier
                        .border(Size.hairline, lText)
                        .padding(horizontal = Space.s4, vertical = Space.s2)
                    else Modifier
                        .clip(RoundedCornerShape(Radius.md))
                        .background(lBg)
                        .border(Size.hairline, look.lineColor)
                        .padding(Space.s3)
                    )
                ) {
                    Column(Modifier.fillMaxWidth()
                        .combinedClickable(onClick = { editing = n },
                            onLongClick = { deleteTarget = n }),
                    ) {
                        withRenderBoundary(tag = "thumbnail") {
                            NoteThumbnail(data = n.data, modifier = Modifier.fillMaxWidth()
                                .height(118.dp))
                        }
                        Spacer(Modifier.height(Space.s2))
                        Text(n.title, style = Type.rowTitle, color = lText)
                        Text(sub, style = Type.tiny, color = look.fadedTextColor)
                    }
                }
            }
        }
    }
    if (paywall) PaywallSheet(PaywallReason.MEMO, onDismiss = { paywall = false })
    deleteTarget?.let { t ->
        val confirmDelete = remember(viewModel, t) {
            { viewModel.delete(t); deleteTarget = null }
        }
        val closeDeleteDialog = remember { { deleteTarget = null } }
        IosConfirm(t.title, stringResource(Res.string.cannot_undo),
            stringResource(Res.string.delete), stringResource(Res.string.cancel),
            onConfirm = confirmDelete, onDismiss = closeDeleteDialog)
    }
}

@Composable
private fun NoteThumbnail(data: String, modifier: Modifier = Modifier) {
    // Decoded once per data string, not on every recomposition.
    val strokes = remember(data) { StrokeCodec.decode(data) }
    StrokePreview(strokes, modifier)
}
