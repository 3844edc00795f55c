package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import org.jetbrains.compose.resources.stringResource

/**
 * Card content of the task editor sheet: the title field, the done count, the voice input
 * button and the split hint below them.
 */
@Composable
private fun ColumnScope.SheetCardContent(
    look: Look,
    tint: Color,
    onSave: Function<Unit>,
    existing: Task?,
    drafts: SnapshotStateList<TaskDraft>,
    doneCount: Int,
    voice: VoiceInput,
    titleState: MutableState<String>,
    save: () -> Unit,
) {
    var title by titleState

    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Unchecked state indicator — outlined circle.
        Box(
            Modifier
                .size(24.dp)
                .border(2.dp, tint, CircleShape),
        )
        // Remembered once so the field gets the same callback on every recomposition. Writes go
        // through titleState, so the caller sees every edit.
        val onTitleChange = remember { { value: String -> title = value } }
        val titleHint = stringResource(Res.string.task_hint)
        // The field takes whatever width is left after the fixed-size circle, badge and mic
        // button.
        val titleModifier = Modifier.weight(1f)
        PlainField(
            title, onTitleChange,
            titleHint,
            titleModifier, fontSize = Ios.title3, fontWeight = FontWeight.SemiBold,
            onDone = remember(onSave) {
                {
                    // Blank or whitespace-only titles are ignored on submit, so the keyboard
                    // action never saves an empty task. The lambda reads title when it runs, so
                    // keeping it across recompositions does not freeze the text.
                    if (title.isNotBlank()) save()
                }
            },
        )
        // The badge appears only when editing an existing task that has at least one draft, so a
        // "0/0" count is never shown. With 2 of 5 drafts done it reads "2/5".
        if (existing != null && drafts.isNotEmpty()) {
            Text(
                "$doneCount/${drafts.size}",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(look.sheetCard)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = tint,
                fontSize = Ios.footnote,
                fontWeight = FontWeight.Bold,
            )
        }
        // The mic button is only shown where voice input is available.
        if (voice.isAvailable) {
            // The click handler is rebuilt only when the voice instance changes.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(tint)
                    .clickable(onClick = remember(voice) { voice::start }),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Rounded.Mic,
                    contentDescription = stringResource(Res.string.voice_input),
                    modifier = Modifier.size(22.dp),
                    tint = Color.White,
                )
            }
        }
    }
    Spacer(Modifier.height(10.dp))
    Text(
        stringResource(Res.string.split_hint),
        color = look.secondary,
        fontSize = Ios.footnote,
    )

}
