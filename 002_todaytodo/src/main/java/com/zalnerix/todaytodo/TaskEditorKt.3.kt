package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_subtask
import org.jetbrains.compose.resources.stringResource

@Composable
private fun ColumnScope.subtaskInputRow(
    tint: Color,
    newSubtask: MutableState<String>,
    drafts: SnapshotStateList<String>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Rounded.AddCircle, null,
            modifier = Modifier.size(22.dp),
            tint = tint,
        )
        PlainField(
            value = newSubtask.value,
            onValueChange = remember { { value: String -> newSubtask.value = value } },
            placeholder = stringResource(Res.string.add_subtask),
            modifier = Modifier.weight(1f),
            onDone = remember {
                {
                    // Input is trimmed before adding, so "  milk " is stored as "milk".
                    // Whitespace-only input adds nothing and leaves the field text as typed.
                    val clean = newSubtask.value.trim()
                    if (clean.isNotEmpty()) { drafts.add(clean); newSubtask.value = "" }
                }
            },
        )
        PlainTextButton(
            text = stringResource(Res.string.add),
            onClick = remember {
                {
                    val clean = newSubtask.value.trim()
                    if (clean.isNotEmpty()) { drafts.add(clean); newSubtask.value = "" }
                }
            },
            bold = true,
            enabled = newSubtask.value.isNotBlank(),
            fontSize = Ios.footnote,
        )
    }
}

@Composable
private fun ColumnScope.subtaskProgressRow(doneCount: Int, drafts: List<String>, tint: Color) {
    SubtaskProgress(done = doneCount, total = drafts.size, tint = tint)
}
