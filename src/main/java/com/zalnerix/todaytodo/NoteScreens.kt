/*
 * Draws the note library and a freehand note editor with Compose. NoteLibraryScreen collects the
 * view model's notes and, while a note is being created or edited, swaps the whole screen for
 * NoteEditor. Otherwise it shows the list, the paywall and the delete confirmation. NoteEditor
 * keeps the title and strokes being edited, next to a snapshot of what was last saved. The editor
 * is dirty when the two differ. Strokes changed elsewhere are taken over while nothing is dirty,
 * or three-way merged when the user saves. The thumbnail and the editor canvas both draw through
 * drawStroke, and exports are rendered off the main thread and handed to the platform.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.cannot_undo
import com.zalnerix.todaytodo.res.notes
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.Path
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Draw
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.IosShare
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.clear_all
import com.zalnerix.todaytodo.res.clear_memo_confirm
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.col_preview
import com.zalnerix.todaytodo.res.col_updated
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.done
import com.zalnerix.todaytodo.res.edit_note
import com.zalnerix.todaytodo.res.eraser
import com.zalnerix.todaytodo.res.export_data
import com.zalnerix.todaytodo.res.export_failed
import com.zalnerix.todaytodo.res.export_image
import com.zalnerix.todaytodo.res.export_markdown
import com.zalnerix.todaytodo.res.memo_changed_elsewhere
import com.zalnerix.todaytodo.res.new_note
import com.zalnerix.todaytodo.res.new_note_hint
import com.zalnerix.todaytodo.res.no_notes
import com.zalnerix.todaytodo.res.note_save_jpg
import com.zalnerix.todaytodo.res.note_save_pdf
import com.zalnerix.todaytodo.res.note_share_jpg
import com.zalnerix.todaytodo.res.note_share_pdf
import com.zalnerix.todaytodo.res.note_title
import com.zalnerix.todaytodo.res.open_hint
import com.zalnerix.todaytodo.res.pen
import com.zalnerix.todaytodo.res.save
import com.zalnerix.todaytodo.res.save_done
import com.zalnerix.todaytodo.res.unsaved_body
import com.zalnerix.todaytodo.res.unsaved_discard
import com.zalnerix.todaytodo.res.unsaved_title
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/** Note library: lists the notes and opens the editor for a new or selected note. */
@Composable
@OptIn(ExperimentalFoundationApi::class)
fun NoteLibraryScreen(viewModel: TodoViewModel, onBack: () -> Unit) {
    val look = LocalLook.current
    val notesState = viewModel.notes.collectAsState()
    val notes by notesState
    // Kept as a state holder, not only a delegate, so noteLibraryContent and each row can write
    // the tapped note into it and reopen this screen as the editor.
    val editingState = remember { mutableStateOf<Note?>(null) }
    var editing by editingState  // null + not creating = closed
    var creating by remember { mutableStateOf(false) }
    // Also passed down as a holder: a row's delete icon sets it, and the confirm dialog below
    // reads it.
    val deleteTargetState = remember { mutableStateOf<Note?>(null) }
    var deleteTarget by deleteTargetState
    var paywall by remember { mutableStateOf(false) }
    val book = LocalEntitlements.current

    // When true, the editor replaces the whole screen and the function returns early. The
    // library's back handler, paywall and delete dialog are then not composed; the editor
    // registers its own back handling. With creating set and editing null, the editor starts a new
    // note.
    if (creating || editing != null) {
        // remember(viewModel) keeps one lambda instance across recompositions. The Save click
        // handler in NoteEditorActions is remembered with onSave as a key, so a stable instance
        // stops that handler from being rebuilt on every recomposition.
        val saveNote: (String, String, List<Stroke>) -> Unit = remember(viewModel) { { uuid: String, title: String, strokes: List<Stroke> ->
            viewModel.saveNote(uuid, title, strokes)
        } }
        // Both flags are cleared because a new note opens through creating and an existing note
        // opens through editing; clearing only one would keep the editor up.
        val closeEditor = remember { { editing = null; creating = false } }
        NoteEditor(
            note = editing,
            notes = notes,
            onSave = saveNote,
            onClose = closeEditor,
        )
        return
    }

    // Registered only while the list is shown, because the early return above skips it whenever
    // the editor is open.
    PlatformBackHandler(onBack = onBack)
    IosPage(stringResource(Res.string.notes),
        header = { IconTap(Icons.AutoMirrored.Rounded.KeyboardArrowLeft, stringResource(Res.string.close), onBack) },
        caption = {
            IconTap(Icons.Rounded.Add, stringResource(Res.string.new_note), {
                // Only creating a note is gated. With notes.size equal to the limit, the plus
                // button opens the paywall instead of the editor, but tapping an existing row
                // still opens it.
                when {
                    // Without full access, the free cap is checked against the current note count.
                    !book.hasFullAccess && notes.size >= FreeTier.MEMO_LIMIT -> paywall = true // free cap
                    else -> creating = true
                }
            }, tint = Ios.blue)
        },
    ) {
        // The holders are passed, not their values, so rows can open a note or pick a delete
        // target by writing into them.
        noteLibraryContent(look, notesState, editingState, deleteTargetState)
    }
    if (paywall) PaywallSheet(PaywallReason.MEMO, onDismiss = { paywall = false })
    // The dialog stays up as long as a target is set. Confirming deletes it through the view model
    // and clears the target; dismissing only clears it.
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
    // Decoding runs again only when the encoded stroke text changes, not on every recomposition of
    // the row.
    val strokes = remember(data) { StrokeCodec.decode(data) }
    StrokePreview(strokes, modifier)
}

@Composable
fun StrokePreview(
    strokes: List<Stroke>,
    modifier: Modifier = Modifier
) {
    // The clip and cream background frame the thumbnail; the inner Canvas is padded 4dp so strokes
    // scaled to fit do not touch the rounded edge.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFFFFDF5))
    ) {
        Canvas(modifier = Modifier.fillMaxSize().padding(4.dp)) {
            strokePreviewCanvas(strokes, this)
        }
    }
}

// Note editor: keeps the title and strokes being edited, picks up strokes changed elsewhere
// and asks before clearing the memo or closing with unsaved changes.
@Composable
private fun NoteEditor(
    note: Note?,
    notes: List<Note>,
    onSave: (uuid: String, title: String, strokes: List<Stroke>) -> Unit,
    onClose: () -> Unit
) {
    val look = LocalLook.current
    // All editor state uses remember without keys, so it is read from note once, when the editor
    // enters composition. NoteLibraryScreen removes the editor on close, so each open starts
    // fresh.
    val title = remember { mutableStateOf(note?.title.orEmpty()) }
    val strokes = remember { mutableStateListOf<Stroke>().apply { addAll(StrokeCodec.decode(note?.strokeData.orEmpty())) } }
    val current = remember { mutableStateOf<List<Offset>>(emptyList()) }
    val colorHex = remember { mutableStateOf(penPalette.first()) }
    val erasing = remember { mutableStateOf(false) }
    val confirmClear = remember { mutableStateOf(false) }
    val confirmClose = remember { mutableStateOf(false) }
    // Fixed for the editor's lifetime. A new note gets a fresh id here, so every later save from
    // this editor passes the same uuid.
    val uuid = remember { note?.uuid ?: newUuid() }
    // True for an existing note, and for a new one only after its first save. It gates both
    // isSaved and remoteChanged, so an unsaved new note never shows as saved or changed elsewhere.
    val everSaved = remember { mutableStateOf(note != null) }

    // 마지막 저장(또는 시작) 시점 스냅샷.
    val savedTitle = remember { mutableStateOf(note?.title.orEmpty()) }
    val savedData = remember { mutableStateOf(note?.strokeData.orEmpty()) }

    // Dirty compares the trimmed title with the snapshot, and the freshly encoded strokes with the
    // saved encoded text. A title "Trip " against a saved "Trip" is not dirty, but any added or
    // erased stroke changes the encoding and is. The strokes are re-encoded on every
    // recomposition.
    val dirty = title.value.trim() != savedTitle.value || StrokeCodec.encode(strokes.toList()) != savedData.value
    // Drives the Save button's label, green tint and check icon, and makes its click a no-op.
    val isSaved = everSaved.value && !dirty
    // Looked up by uuid in the collected list; null while a new note has not been saved yet.
    val latest = notes.firstOrNull { it.uuid == uuid }
    // Only strokes are compared, so a title changed elsewhere alone does not count as a remote
    // change.
    val remoteChanged = latest != null && everSaved.value && latest.strokeData != savedData.value

    // Take over strokes changed elsewhere as long as there are no local edits.
    LaunchedEffect(latest?.strokeData) {
        // Each adopted version also becomes the new snapshot, so dirty and remoteChanged both turn
        // false after this runs.
        if (latest != null && remoteChanged && !dirty) {
            strokes.clear()
            strokes.addAll(StrokeCodec.decode(latest.strokeData))
            savedData.value = latest.strokeData
            // The live title is checked again because dirty was computed at composition and the
            // user may have typed since then; a title typed in that gap is kept.
            if (title.value.trim() == savedTitle.value) {
                title.value = latest.title
                savedTitle.value = latest.title
            }
        }
    }

    // Uses the same rule as the close button: ask first when dirty, otherwise close at once.
    val requestBack = { noteEditorCloseAction(dirty, onClose, confirmClose) }
    PlatformBackHandler(onBack = requestBack)

    IosPage(
        title = stringResource(if (note == null) Res.string.new_note else Res.string.edit_note),
        header = { NoteEditorCloseButton(dirty, onClose, confirmClose) },
        caption = { NoteEditorActions(strokes, isSaved, latest, remoteChanged, onSave, title, uuid, savedData, savedTitle, everSaved) },
        content = { NoteEditorContent(remoteChanged, dirty, look, title, strokes, erasing, colorHex, confirmClear, current) },
    )

    // Clearing only empties the local list; nothing is stored until Save, and closing afterwards
    // goes through the unsaved-changes dialog.
    if (confirmClear.value) {
        IosConfirm(
            title = stringResource(Res.string.clear_memo_confirm),
            confirm = stringResource(Res.string.clear_all),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { strokes.clear(); confirmClear.value = false },
            onDismiss = { confirmClear.value = false },
        )
    }

    // Discarding hides this dialog and then closes the editor; cancel only hides the dialog and
    // keeps the edits.
    if (confirmClose.value) {
        IosConfirm(
            title = stringResource(Res.string.unsaved_title),
            message = stringResource(Res.string.unsaved_body),
            confirm = stringResource(Res.string.unsaved_discard),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { closeAfterConfirm(onClose, confirmClose) },
            onDismiss = { confirmClose.value = false },
        )
    }
}

@Composable
private fun NoteExportMenu(
    title: () -> String,
    strokes: () -> List<Stroke>,
    enabled: Boolean = true,
    tint: Color = LocalLook.current.secondary
) {
    // Title and strokes come in as lambdas, so they are read when an export is picked, not when
    // the menu is composed.
    val look = LocalLook.current
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    // showing opens the menu, busy blocks a second export while one runs, and failed shows the
    // error dialog.
    val showing = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }

    Box {
        // When disabled, the icon is still tappable but does nothing, and its grey tint shows
        // that.
        IconTap(Icons.Rounded.IosShare, stringResource(Res.string.export_data),
            onClick = { if (enabled) showing.value = true }, tint = if (enabled) tint else look.tertiary)
        IosMenu(expanded = showing.value, onDismiss = { showing.value = false }) {
            exportMenuItems(platform, title, strokes, scope, showing, busy, failed)
        }
    }
    if (failed.value) {
        AlertDialog(
            onDismissRequest = { failed.value = false },
            confirmButton = { exportFailedDismissButton(failed) },
            text = { Text(stringResource(Res.string.export_failed)) }
        )
    }
}

// erase every stroke the finger passed near — a rubber, not a lasso.
fun eraseAt(strokes: MutableList<Stroke>, p: Offset) {
    // Reach is in the same units as the stored points, and the test is inclusive. A point at (100,
    // 100) with the finger at (108, 108) is about 11.3 away, so the whole stroke containing it is
    // removed, not just the part near the finger.
    val reach = 12f
    strokes.removeAll { s -> s.points.any { (it - p).getDistance() <= reach } }
}

/**
 * The list scrolls vertically and is centred at most 760dp wide, so rows do not stretch across
 * wide windows.
 */
@Composable
private fun ColumnScope.noteLibraryContent(look: Look, notes: State<List<Note>>, editing: MutableState<Note?>, deleteTarget: MutableState<Note?>) = Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).wrapContentWidth(align = Alignment.CenterHorizontally).widthIn(max = 760.dp).padding(all = 16.dp), verticalArrangement = Arrangement.spacedBy(space = 14.dp)) {
    // With no notes, an empty-state hint is shown instead of the header row and list.
    if (notes.value.isEmpty()) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 96.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(space = 10.dp)) {
            Icon(imageVector = Icons.Rounded.Draw, contentDescription = null, tint = look.secondary, modifier = Modifier.size(size = 52.dp))
            Text(text = stringResource(Res.string.no_notes), color = look.label, fontSize = Ios.title3, fontWeight = FontWeight.Bold)
            Text(text = stringResource(Res.string.new_note_hint), color = look.secondary, fontSize = Ios.subheadline)
        }
    } else {
        // 표 머리글 행
        Row(
            modifier = Modifier.fillMaxWidth().clip(shape = RoundedCornerShape(12.dp)).background(color = look.sheetCard).padding(horizontal = 16.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(space = 12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The 96dp preview column matches the row thumbnail's width so the header lines up
            // above it.
            val header: @Composable (String, Modifier) -> Unit = { text, modifier -> Text(text = text, color = look.secondary, fontSize = Ios.caption, fontWeight = FontWeight.SemiBold, modifier = modifier) }
            header(stringResource(Res.string.col_preview), Modifier.width(96.dp))
            header(stringResource(Res.string.note_title), Modifier.weight(weight = 1f))
            header(stringResource(Res.string.col_updated), Modifier.width(156.dp))
        }
        GroupedList(items = notes.value) { note ->
            NoteLibraryRow(note, look, editing, deleteTarget)
        }
    }
}

/** Bold caption used as a section header in the note library. */
@Composable
private fun NoteSectionHeader(look: Look, text: String, modifier: Modifier) {
    Text(
        text,
        modifier,
        color = look.secondary,
        fontSize = Ios.caption,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * One saved note in the library: tapping opens it for editing; the row also shows its
 * thumbnail, title, last update time, export menu and a delete action.
 */
@Composable
private fun NoteLibraryRow(
    note: Note,
    look: Look,
    editing: MutableState<Note?>,
    deleteTarget: MutableState<Note?>,
) {
    Row(
        modifier = Modifier.clickable { editing.value = note },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed size with a 96dp width, the same as the preview header column.
        NoteThumbnail(note.strokeData, Modifier.size(96.dp, 62.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                note.title,
                color = look.label,
                fontSize = Ios.body,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                stringResource(Res.string.open_hint),
                color = look.secondary,
                fontSize = Ios.caption2,
            )
        }
        Text(
            SimpleDateFormat("yyyy. M. d. HH:mm", Locale.getDefault()).format(Date(note.updatedAt)),
            Modifier.width(110.dp),
            color = look.secondary,
            fontSize = Ios.caption,
        )
        NoteExportMenu(
            title = { note.title },
            strokes = { StrokeCodec.decode(note.strokeData) },
        )
        IconTap(
            Icons.Outlined.Delete,
            stringResource(Res.string.delete),
            { deleteTarget.value = note },
            tint = Ios.red,
        )
    }
}

/** 스트로크를 미리보기 크기에 맞춰 비율 유지한 채 그린다. */
private fun strokePreviewCanvas(strokes: List<Stroke>, canvas: DrawScope) {
    // All points of all strokes form one bounding box, so the whole drawing is fitted together;
    // with no points nothing is drawn.
    val all = strokes.flatMap { it.points }
    if (all.isEmpty()) return
    val minX = all.minOf { it.x }; val maxX = all.maxOf { it.x }
    val minY = all.minOf { it.y }; val maxY = all.maxOf { it.y }
    // At least 1 in each direction, so a single dot or a perfectly straight line does not divide
    // by zero below.
    val bw = (maxX - minX).coerceAtLeast(1f); val bh = (maxY - minY).coerceAtLeast(1f)
    val maxStroke = strokes.maxOf { it.width }
    // The widest pen is taken off the space so round caps at the edges stay inside the canvas.
    val w = (canvas.size.width - maxStroke).coerceAtLeast(1f)
    val h = (canvas.size.height - maxStroke).coerceAtLeast(1f)
    // Example: points spanning 200 by 100 and a 4-wide pen on a 180 by 120 canvas give w 176 and h
    // 116. The scale is then min(0.88, 1.16) = 0.88, ox = (180 - 176) / 2 = 2 and oy = (120 - 88)
    // / 2 = 16. The drawing sits centred, with its aspect kept.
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
        // Base is the snapshot from the last save or load, local is the editor list, and remote is
        // what is stored now. The merge result replaces the local list before saving.
        val base = StrokeCodec.decode(savedData.value)
        val merged = StrokeMerge.merge(base, strokes.toList(), StrokeCodec.decode(latest.strokeData))
        strokes.clear()
        strokes.addAll(merged)
    }
    // The trimmed title is stored, which is also what dirty compares against.
    onSave(uuid, title.value.trim(), strokes.toList())
    // Moving the snapshot to what was just saved makes dirty false. Setting everSaved lets isSaved
    // become true for a new note.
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

@Composable
private fun NoteEditorCloseButton(
    dirty: Boolean,
    onClose: () -> Unit,
    confirmClose: MutableState<Boolean>,
) {
    val closeText = stringResource(Res.string.close)
    // Keyed on dirty and onClose, so the button always acts on the current dirty flag.
    // confirmClose is a stable holder and needs no key.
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
    latest: Note?,
    remoteChanged: Boolean,
    onSave: (String, String, List<Stroke>) -> Unit,
    title: MutableState<String>,
    uuid: String,
    savedData: MutableState<String>,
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
                    // When nothing has changed since the last save, a tap does nothing.
                    if (!isSaved) {
                        saveNote(
                            latest = latest,
                            remoteChanged = remoteChanged,
                            strokes = strokes,
                            onSave = onSave,
                            uuid = uuid,
                            savedData = savedData,
                            title = title,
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

// The column content of the note editor screen: the title row, the pen and eraser row with its
// colour dots, and the drawing canvas.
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
    currentState: MutableState<List<Offset>>,
) {
    // 외부에서 변경됨 배너
    if (remoteChanged && dirty) {
        // Shown only when a remote change could not be taken over because of local edits; without
        // local edits the editor's effect has already loaded it.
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
        Icon(Icons.Rounded.TextFields, null, tint = look.secondary, modifier = Modifier.size(20.dp))
        // Each keystroke is written to the title state untrimmed; trimming happens only when
        // comparing and saving.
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
        // Switches back to drawing with the currently selected colour.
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
                            // Picking a colour also leaves eraser mode, so the next drag draws in
                            // that colour.
                            pickColor(hex, colorHexState, erasingState)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    if (selected) {
                        Icon(Icons.Rounded.Check, null, tint = Color.White, modifier = Modifier.size(14.dp))
                    }
                }
            }
        }
        // Enabled only with strokes present, and it only opens the confirm dialog; the strokes are
        // cleared there.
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
                remember { noteEditorDragHandler(strokes, erasingState, currentState, colorHexState) },
            ),
    ) {
        Canvas(Modifier.fillMaxSize()) {
            drawCanvas(strokes, currentState, colorHexState, this)
        }
    }

}

// This part of the note screens file holds the drawing helpers for the note editor,
// the export menu with its save and share actions, and a hit test for erasing strokes.

// ─────────────────────────────────────────────────────────────────────────────
// 노트 에디터 (제목 + 필기 캔버스 + 저장/내보내기).
// ─────────────────────────────────────────────────────────────────────────────

private fun onTitleChange(title: MutableState<String>, value: String) { return setTitle(title, value) }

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
    // The in-progress stroke is drawn only once it has two points, so a touch that has not moved
    // yet shows nothing. It uses the selected colour and PEN_WIDTH, scaled like saved strokes. At
    // density 2, a point (10, 20) lands at (20, 40).
    if (getCurrent(current).size > 1) {
        val pending = Stroke(
            points = getCurrent(current),
            colorHex = getColorHex(colorHex),
            width = PEN_WIDTH,
        )
        canvas.drawStroke(pending, canvas.density) { it * canvas.density }
    }
}

/**
 * The dialog flag is cleared before closing, so it is not left set.
 */
private fun closeAfterConfirm(onClose: () -> Unit, confirmClose: MutableState<Boolean>) { setConfirmClose(confirmClose, false); return onClose() }

private fun setTitle(title: MutableState<String>, value: String) { title.value = value }

private fun setColorHex(colorHex: MutableState<String>, value: String) { colorHex.value = value }

private fun setErasing(erasing: MutableState<Boolean>, value: Boolean) { erasing.value = value }

private fun getCurrent(current: MutableState<List<Offset>>): List<Offset> = current.value

private fun getColorHex(colorHex: MutableState<String>): String = colorHex.value

private fun setConfirmClose(confirmClose: MutableState<Boolean>, value: Boolean) { confirmClose.value = value }

/** Draws one freehand stroke, running each point through [map] and scaling
 *  its width by [scale]. */
fun DrawScope.drawStroke(
    stroke: Stroke,
    scale: Float,
    map: (Offset) -> Offset
) {
    val path = Path()
    // The first point starts the path and each later point adds a straight segment, so a stroke is
    // drawn as a polyline through its points.
    stroke.points.forEachIndexed { i, raw ->
        val p = map(raw)
        if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
    }
    // The width is multiplied by the same factor as the points, so lines keep their weight
    // relative to the drawing, and round caps smooth the ends.
    drawPath(
        path = path,
        color = colorFromHex(stroke.colorHex),
        style = androidx.compose.ui.graphics.drawscope.Stroke(width = stroke.width * scale, cap = StrokeCap.Round)
    )
}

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
    // The menu closes first, even when the tap is ignored by the check that follows.
    setOpen(openState, false)
    // While an export is running, further picks are dropped rather than queued.
    if (isWorking(workingState)) return
    // Title and strokes are read before launching, so edits made during the export do not change
    // what is written.
    val name = title()
    val list = strokes()
    setWorking(workingState, true)
    // The scope comes from rememberCoroutineScope, so leaving the screen cancels a running export.
    scope.launch {
        val ok = runCatching {
            // Rendering runs off the main thread; no bytes means the export counts as failed.
            val bytes = withContext(Dispatchers.Default) {
                NoteExport.render(list, name, type)
            } ?: return@runCatching false
            // ok is the platform's own result; any exception from rendering or exporting also
            // counts as false.
            platform.exportFile(NoteExport.fileName(name, type), type.mimeType, bytes)
        }.getOrDefault(false)
        // busy is cleared before the failure flag is set, so a new export can start once the error
        // dialog is up.
        setWorking(workingState, false)
        if (!ok) setFailed(failedState, true)
    }
}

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
    // On platforms that export through a save dialog the items read as save; otherwise they read
    // as share. Both items call exportNote and differ only in file type.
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
