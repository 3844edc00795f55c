package com.zalnerix.todaytodo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.open_hint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.compose.resources.stringResource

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
        NoteThumbnail(note.strokeData, Modifier.size(96.dp, 62.dp))
        // Weight gives the text all width left over by the fixed-size thumbnail, date and actions.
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
        // updatedAt is read as epoch milliseconds; the pattern leaves month and day unpadded and
        // uses a 24-hour clock. The fixed width keeps the date column aligned across rows.
        Text(
            SimpleDateFormat("yyyy. M. d. HH:mm", Locale.getDefault()).format(Date(note.updatedAt)),
            Modifier.width(110.dp),
            color = look.secondary,
            fontSize = Ios.caption,
        )
        // Title and strokes are passed as lambdas, so decoding the stroke data is left to the menu
        // instead of running each time this row composes.
        NoteExportMenu(
            title = { note.title },
            strokes = { StrokeCodec.decode(note.strokeData) },
        )
        // Deletion is only requested here by setting deleteTarget; whatever observes that state
        // performs or confirms it.
        IconTap(
            Icons.Outlined.Delete,
            stringResource(Res.string.delete),
            { deleteTarget.value = note },
            tint = Ios.red,
        )
    }
}
