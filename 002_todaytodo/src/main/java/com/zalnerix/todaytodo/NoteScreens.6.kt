package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Draw
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.col_preview
import com.zalnerix.todaytodo.res.col_updated
import com.zalnerix.todaytodo.res.new_note_hint
import com.zalnerix.todaytodo.res.no_notes
import com.zalnerix.todaytodo.res.note_title
import org.jetbrains.compose.resources.stringResource

/**
 * wrapContentWidth before widthIn lets the 760.dp-capped column sit centred inside the full-width
 * scroll area on wide screens.
 */
@Composable
private fun ColumnScope.noteLibraryContent(look: Look, notes: State<List<Note>>, editing: MutableState<Note?>, deleteTarget: MutableState<Note?>): Unit = Column(modifier = Modifier.fillMaxSize().then(Modifier.verticalScroll(rememberScrollState())).wrapContentWidth(align = Alignment.CenterHorizontally).then(Modifier.widthIn(max = 760.0.dp)).padding(all = 16.0.dp), verticalArrangement = Arrangement.spacedBy(space = 14.0.dp)){
    // With no notes, a placeholder replaces the whole table, so the header row never shows above
    // zero rows.
    if (notes.value.isEmpty()) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 96.0.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(space = 10.0.dp)) {
        // The icon is decorative because the text below carries the message.
        Icon(imageVector = Icons.Rounded.Draw, contentDescription = null, tint = look.secondary, modifier = Modifier.size(size = 52.0.dp))
        Text(text = stringResource(Res.string.no_notes), color = look.label, fontSize = Ios.title3, fontWeight = FontWeight.Bold)
        Text(text = stringResource(Res.string.new_note_hint), color = look.secondary, fontSize = Ios.subheadline)
    }
    } else {
        // 표 머리글 행
        Row(
            modifier = Modifier.fillMaxWidth().clip(shape = RoundedCornerShape(12.0.dp)).background(color = look.sheetCard).padding(horizontal = 16.0.dp, vertical = 11.0.dp),
            horizontalArrangement = Arrangement.spacedBy(space = 12.0.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val header: @Composable (String, Modifier) -> Unit = { text, modifier -> Text(text = text, color = look.secondary, fontSize = Ios.caption, fontWeight = FontWeight.SemiBold, modifier = modifier) }
            // These widths (96.dp, weight 1, 156.dp) and the 12.dp spacing must stay equal to the
            // row cells below, or the header drifts out of line with the rows.
            header(stringResource(Res.string.col_preview), Modifier.width(96.0.dp)); header(stringResource(Res.string.note_title), Modifier.weight(weight = 1.0f)); header(stringResource(Res.string.col_updated), Modifier.width(156.0.dp)) }
        // Tapping a row puts that note into editing.
        GroupedList(items = notes.value) { note ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { editing.value = note },
                horizontalArrangement = Arrangement.spacedBy(space = 12.0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 96.dp cap and two-line limit match the preview cell's width and maxLines, so
                // the measured sketch width always fits its column. The 96.dp and 156.dp cells
                // must match the header widths so the columns line up, and the title cell takes
                // the remaining space.
                val note_w = lineSketchWidth(text = note.text, family = My, maxWidth = 96.0.dp, maxLines = 2); LineSketch(color = dot(note.color), text = note.text, family = My, style = Ios.subheadline, widthDp = note_w, maxLines = 2, modifier = Modifier.width(96.0.dp)); Text(text = note.text, color = look.label, style = Ios.footnote, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(weight = 1.0f)); Text(text = kptscript.format(note.updatedAt, spacePadded = true), color = look.secondary, style = Ios.caption1, fontFamily = My, maxLines = 1, modifier = Modifier.width(156.0.dp)) }
        }
    }
}
