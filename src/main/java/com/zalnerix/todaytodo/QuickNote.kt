/*
 * Shows a card with a free-hand drawing area whose strokes persist through the platform's
 * quick-note store. When the card enters composition, the strokes are decoded from the store and
 * added to a snapshot list. A second effect re-encodes and saves that list each time its size
 * changes, but only after loading is done. Drags on the canvas either build a pending point list
 * in dp, which is committed as one Stroke when the drag ends, or erase strokes under the finger.
 * The same list feeds the canvas, the collapsed preview, the save-to-library callback and the
 * clear confirmation, whose confirm action empties it and so saves an empty drawing.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.MoveToInbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.clear_all
import com.zalnerix.todaytodo.res.clear_note_confirm
import com.zalnerix.todaytodo.res.eraser
import com.zalnerix.todaytodo.res.pen
import com.zalnerix.todaytodo.res.quick_note
import com.zalnerix.todaytodo.res.quick_note_collapse
import com.zalnerix.todaytodo.res.quick_note_expand
import com.zalnerix.todaytodo.res.quick_note_hint
import com.zalnerix.todaytodo.res.save_to_library
import com.zalnerix.todaytodo.res.saved
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource

// Free-hand note card. On wide layouts it is always open; on phones it shows
// only the header (and a preview of the drawing) until expanded.
@Composable
fun QuickNoteCard(wide: Boolean, onSaveToLibrary: (List<Stroke>) -> Unit) {
    val look = LocalLook.current
    // The store's load result goes straight to StrokeCodec.decode, and save receives what
    // StrokeCodec.encode returns, so the stored format is whatever that codec defines.
    val store = LocalPlatform.current.quickNote
    // Only the expanded state survives recreation through rememberSaveable. The strokes are
    // reloaded from the store instead.
    var expandedOnPhone by rememberSaveable { mutableStateOf(false) }
    // Wide layouts ignore the phone flag: with wide true the card is open even when
    // expandedOnPhone is false, and the flag keeps its own value.
    val expanded = wide || expandedOnPhone

    // Committed strokes, with points in dp. Because this is a snapshot list, each add or removal
    // recomposes the canvas, the preview and the buttons' enabled states, and it changes the size
    // key of the save effect.
    val strokes = remember { mutableStateListOf<Stroke>() }
    var current by remember { mutableStateOf<List<Offset>>(emptyList()) } // dp — the stroke being drawn, not committed yet
    // The colour applied to strokes committed from now on. Each committed Stroke carries its own
    // colour, so changing this does not recolour earlier strokes.
    var colorHex by remember { mutableStateOf(penPalette.first()) }
    var erasing by remember { mutableStateOf(false) }
    // Stays false until the initial load has finished, and the save effect checks it before
    // writing.
    var loaded by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    // While this is true, the save button reads as saved and shows a check icon; the effect below
    // turns it off again.
    var savedMessage by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Decoded strokes are appended to whatever the list already holds, and this runs once each
        // time the card enters composition.
        strokes.addAll(StrokeCodec.decode(store.load()))
        // Setting this relaunches the save effect with loaded true, so the freshly loaded strokes
        // are encoded and saved back once.
        loaded = true
    }
    // Only after `loaded`: otherwise the still-empty list would be saved over
    // the stored drawing before load() has filled it in.
    LaunchedEffect(strokes.size, loaded) {
        // The effect is keyed on the size, not the contents: adding or erasing a stroke changes
        // the size and triggers a save. For example, drawing a fourth stroke over three relaunches
        // the effect and encodes four. toList hands the codec a copy rather than the live state
        // list.
        if (loaded) store.save(StrokeCodec.encode(strokes.toList()))
    }
    // A confirmation that quietly resets itself.
    LaunchedEffect(savedMessage) {
        if (savedMessage) {
            // Tapping save again while the message shows sets the same value, so the timer does
            // not restart.
            delay(1_800)
            // Resetting the flag changes the key again, and the relaunched effect sees false and
            // does nothing.
            savedMessage = false
        }
    }

    // The outer Box exists so that the sticker layer can be stacked over the column.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxWidth()
                .snowCap(99)
                .clip(RoundedCornerShape(18.dp))
                .background(look.card.copy(alpha = 0.85f)),
        ) {
            Row(
                Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(stringResource(Res.string.quick_note), color = look.label, fontSize = Ios.headline, fontWeight = FontWeight.SemiBold)
                    Text(stringResource(Res.string.quick_note_hint), color = look.secondary, fontSize = Ios.caption)
                }
                if (expanded) {
                    // This button is shown only while the card is expanded, and it is enabled only
                    // when there is at least one stroke. The callback gets a copy made by toList,
                    // so later drawing does not alter the list it was given.
                    ProminentButton(
                        if (savedMessage) stringResource(Res.string.saved) else stringResource(Res.string.save_to_library),
                        tint = Ios.purple,
                        onClick = {
                            onSaveToLibrary(strokes.toList())
                            savedMessage = true
                        },
                        leadingIcon = if (savedMessage) Icons.Rounded.Check else Icons.Rounded.MoveToInbox,
                        compact = true,
                        enabled = strokes.isNotEmpty(),
                    )
                }
                // The toggle appears only on phones, because wide layouts are always expanded.
                if (!wide) {
                    // The arrow points up while the card is expanded, and its content description
                    // names the action a tap will take.
                    IconTap(
                        icon = if (expandedOnPhone) Icons.Rounded.KeyboardArrowUp else Icons.Rounded.KeyboardArrowDown,
                        contentDescription = stringResource(if (expandedOnPhone) Res.string.quick_note_collapse else Res.string.quick_note_expand),
                        onClick = { expandedOnPhone = !expandedOnPhone },
                        tint = look.label,
                        size = 24.dp,
                    )
                }
            }

            if (expanded) {
                Row(
                    Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The pen and eraser buttons only flip the erasing flag; the active one is
                    // coloured and the other is grey.
                    ProminentButton(stringResource(Res.string.pen), tint = if (!erasing) Ios.purple else Ios.gray, onClick = { erasing = false }, leadingIcon = Icons.Rounded.Edit)
                    ProminentButton(stringResource(Res.string.eraser), tint = if (erasing) Ios.orange else Ios.gray, onClick = { erasing = true }, leadingIcon = eraserIcon)
                    Row(
                        Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(7.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each swatch selects its colour and also leaves eraser mode, so tapping a
                        // colour always returns to drawing. The selected swatch gets a white
                        // check.
                        penPalette.forEach { hex ->
                            Box(
                                Modifier
                                    .size(25.dp)
                                    .clip(CircleShape)
                                    .background(colorFromHex(hex))
                                    .border(1.dp, Ios.gray.copy(alpha = 0.65f), CircleShape)
                                    .clickable { colorHex = hex; erasing = false },
                                contentAlignment = Alignment.Center,
                            ) {
                                if (hex == colorHex) Icon(Icons.Rounded.Check, null, Modifier.size(14.dp), tint = Color.White)
                            }
                        }
                    }
                    // Clearing only asks for confirmation here. The strokes are removed in the
                    // dialog's confirm action.
                    BorderedButton(stringResource(Res.string.clear_all), onClick = { confirmClear = true }, tint = Ios.red, icon = Icons.Outlined.Delete, enabled = strokes.isNotEmpty())
                }

                // One canvas, dp-space points, converted to px at draw time.
                Box(
                    Modifier
                        .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                        .fillMaxWidth()
                        .height(320.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFFFF6DE))
                        .pointerInput(colorHex, erasing) {
                            // The input is keyed on colorHex and erasing, so changing either
                            // restarts the gesture detector. Pointer positions arrive in px and
                            // are divided by density before use: at density 2, a touch at (200,
                            // 100) px becomes (100, 50) dp. In eraser mode, eraseAt runs at the
                            // start point and at every move. A drag with no move leaves only one
                            // point, fails the size check and is discarded. Cancelling a drag
                            // clears the pending points without committing them.
                            detectDragGestures(
                                onDragStart = { down ->
                                    val p = down / density
                                    if (erasing) eraseAt(strokes, p) else current = listOf(p)
                                },
                                onDrag = { change, _ ->
                                    change.consume()
                                    val p = change.position / density
                                    if (erasing) eraseAt(strokes, p) else current = current + p
                                },
                                onDragEnd = {
                                    if (!erasing && current.size > 1) strokes.add(Stroke(current, colorHex, PEN_WIDTH))
                                    current = emptyList()
                                },
                                onDragCancel = { current = emptyList() },
                            )
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Committed strokes are drawn first, in list order, so later strokes cover
                    // earlier ones.
                    Canvas(Modifier.fillMaxSize()) {
                        // Multiplying by density turns the stored dp points back into px for this
                        // canvas.
                        strokes.forEach { drawStroke(it, density) { p -> p * density } }
                        // The stroke in progress is not yet in `strokes`, so it is drawn on top
                        // but not saved until the drag ends.
                        if (current.size > 1) drawStroke(Stroke(current, colorHex, PEN_WIDTH), density) { p -> p * density }
                    }
                }
            } else if (strokes.isNotEmpty()) {
                // Collapsed: a preview of the drawing; tapping it opens the card.
                StrokePreview(
                    strokes,
                    Modifier
                        .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                        .fillMaxWidth()
                        .height(72.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .clickable { expandedOnPhone = true },
                )
            }
        }
        // Drawn after the column, so this layer sits above the whole card at the card's size.
        StickerLayer(StickerSurface.MEMO, Modifier.matchParentSize())
    }

    // The dialog is composed outside the card Box whenever confirmClear is set. Confirming empties
    // the list, which drops its size to zero and makes the save effect store an empty drawing;
    // dismissing leaves the strokes untouched.
    if (confirmClear) {
        IosConfirm(
            title = stringResource(Res.string.clear_note_confirm),
            confirm = stringResource(Res.string.clear_all),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { strokes.clear(); confirmClear = false },
            onDismiss = { confirmClear = false },
        )
    }
}
