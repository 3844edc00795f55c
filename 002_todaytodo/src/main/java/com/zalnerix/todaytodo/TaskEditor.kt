/*
 * Shows a sheet for adding a new task or editing an existing one, including its title, category,
 * optional due date, repeat rule and a list of subtasks. All fields live in local Compose state
 * that is seeded once from the passed task and subtasks, and the caller is called only when the
 * user confirms or deletes. On confirm, `save` gathers that state into plain values and hands them
 * to `onSave`. Deleting goes through a separate confirmation dialog that is drawn outside the
 * sheet and is driven by the `confirmDel` flag.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_subtask
import com.zalnerix.todaytodo.res.add_task_to
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.delete_task_confirm
import com.zalnerix.todaytodo.res.edit_task
import com.zalnerix.todaytodo.res.has_due_date
import com.zalnerix.todaytodo.res.remove_subtask
import com.zalnerix.todaytodo.res.repeat_label
import com.zalnerix.todaytodo.res.save
import com.zalnerix.todaytodo.res.subtask_placeholder
import com.zalnerix.todaytodo.res.subtasks_label
import com.zalnerix.todaytodo.res.voice_input
import com.zalnerix.todaytodo.res.what_to_do
import java.time.ZoneId
import org.jetbrains.compose.resources.stringResource

/**
 * Passing a non-null `existing` switches the sheet from add mode to edit mode, which changes the
 * header, the confirm label and whether the delete button appears; `category` is the starting
 * category for a new task and the fallback colour source.
 */
@Composable
fun TaskEditorSheet(
    category: Category,
    categories: List<Category>,
    existing: Task? = null,                 // non-null = editing
    existingSubtasks: List<Subtask> = emptyList(),
    onSave: (String, Long, Long?, String, List<SubtaskDraft>) -> Unit,  // title, catId, due, repeat, subtasks
    onDelete: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    val look = LocalLook.current
    // None of these `remember` calls has keys, so `existing` and `existingSubtasks` are read only
    // on first composition, and later changes to them do not reset the fields.
    var title        by remember { mutableStateOf(existing?.title ?: "") }
    var selectedCat  by remember { mutableStateOf(existing?.categoryId ?: category.id) }
    // A new task starts with a due date switched on, while an existing task has one only if it
    // already stored a due date.
    var hasDue       by remember { mutableStateOf(existing == null || existing.dueDate != null) }
    // The date is seeded even when there is no due date, so switching the toggle on for such a
    // task shows today.
    var dueDate      by remember { mutableStateOf(toLocalDate(existing?.dueDate ?: startOfToday())) }
    var repeat       by remember { mutableStateOf(RepeatRule.of(existing?.repeatRule ?: "none")) }
    // Drafts copy the title, the completion flag and the uuid from each stored subtask, so edited
    // subtasks keep their identity; drafts typed in this sheet carry only a title.
    val subtasks     = remember { mutableStateListOf<SubtaskDraft>().apply { addAll(existingSubtasks.map { SubtaskDraft(it.title, it.isCompleted, it.uuid) }) } }
    var newSubtask   by remember { mutableStateOf("") }
    var confirmDel   by remember { mutableStateOf(false) }
    // If the selected id is not in `categories`, the colour falls back to the starting category.
    val editingCat = categories.firstOrNull { it.id == selectedCat } ?: category
    val accent = colorFromHex(editingCat.colorHex)
    val done = subtasks.count { it.isCompleted }
    // A voice result replaces the whole title rather than appending to it.
    val voice = rememberVoiceInput { spoken -> title = spoken }

    // A subtask still being typed is kept when the task is saved.
    fun save() {
        // This is the same trimming step as the keyboard Done action, and the draft is added to
        // the live list, so it stays visible if the sheet remains open.
        if (newSubtask.isNotBlank()) { subtasks.add(SubtaskDraft(newSubtask.trim())); newSubtask = "" }
        // A due date becomes the epoch milliseconds of that day's local midnight in the system
        // zone, and the value is null when the toggle is off. Subtasks whose titles were cleared
        // while editing are dropped here.
        onSave(title.trim(), selectedCat, if (hasDue) dueDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() else null, repeat.value,
            subtasks.toList().filter { it.title.isNotBlank() })
    }

    val headerTitle = if (existing == null) stringResource(Res.string.add_task_to, category.name)
        else stringResource(Res.string.edit_task)
    // The confirm button is enabled only when the title contains a non-blank character.
    IosSheet(
        title = headerTitle,
        onDismiss = onDismiss,
        cancelLabel = stringResource(Res.string.cancel),
        confirmLabel = stringResource(if (existing == null) Res.string.add else Res.string.save),
        confirmEnabled = title.isNotBlank(),
        onConfirm = remember(onSave) { ::save },
    ) {
        val pillRadius = 50.dp
        IosTextBox(
            value = title, onValueChange = { title = it },
            placeholder = stringResource(Res.string.what_to_do),
            modifier = Modifier.padding(top = 8.dp),
            radius = pillRadius,
            trailing = { VoiceTrailing(voice = voice, accent = accent, contentDescription = stringResource(Res.string.voice_input)) },
        )
        Spacer(Modifier.height(12.dp))
        // Choosing a category only changes the selected id; `editingCat` and `accent` are
        // recomputed from it, so the whole sheet is recoloured.
        IosSegmented(
            value = selectedCat, onChange = { selectedCat = it }, background = look.surfacePh,
            items = categories.map { it.id to it.name })
        Spacer(Modifier.height(12.dp))
        IosCard { IosToggleRow(icon = Icons.Outlined.Event, tint = accent, title = stringResource(Res.string.has_due_date), on = hasDue, onToggle = { hasDue = it }) }
        // Switching the due date off only hides the picker and keeps `dueDate`, so switching it
        // back on restores the previous choice.
        if (hasDue) {
            Spacer(Modifier.height(8.dp))
            DayPlannerCard(date = dueDate, accent = accent, onChange = { dueDate = it })
        }
        Spacer(Modifier.height(12.dp))
        IosCard {
            Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                IosLabel(stringResource(Res.string.repeat_label))
                Spacer(Modifier.height(6.dp))
                // Each repeat option is shown under its localized name, and `repeat.value` is what
                // `save` passes on.
                IosSegmented(
                    value = repeat, onChange = { repeat = it },
                    items = RepeatRule.all.map { it to stringResource(repeatStringRes(it)) })
            }
        }
        Spacer(Modifier.height(12.dp))
        // Subtasks
        IosLabel("${stringResource(Res.string.subtasks_label)}  ·  $done/${subtasks.size}")
        Spacer(Modifier.height(6.dp))
        IosCard {
            Column {
                subtasks.forEach { st ->
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Checking and editing a subtask change the draft object in place instead
                        // of replacing it in the list.
                        IosCheck(on = st.isCompleted, color = accent, onClick = { st.isCompleted = !st.isCompleted })
                        Spacer(Modifier.width(10.dp))
                        BasicTextField(
                            value = st.title,
                            onValueChange = { st.title = it },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                            textStyle = IosTheme.typography.body.copy(color = look.t1, textDecoration = if (st.isCompleted) TextDecoration.LineThrough else TextDecoration.None),
                            cursorBrush = SolidColor(accent),
                            modifier = Modifier.weight(1f),
                            decorationBox = { inner -> if (st.title.isEmpty()) Text(stringResource(Res.string.subtask_placeholder), style = IosTheme.typography.body.copy(color = look.t3)); inner() },
                        )
                        // Removing a subtask takes effect immediately and can't be undone within
                        // the sheet.
                        HapticIconButton(onClick = { subtasks.remove(st) }, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Default.Close, contentDescription = stringResource(Res.string.remove_subtask), tint = look.t3, modifier = Modifier.size(12.dp))
                        }
                    }
                    IosDivider()
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A fixed-width plus sign lines up with the checkbox column of the rows above
                    // it.
                    Text("＋", fontSize = 20.sp, color = look.t3, modifier = Modifier.width(22.dp))
                    Spacer(Modifier.width(10.dp))
                    BasicTextField(
                        value = newSubtask,
                        onValueChange = { newSubtask = it },
                        singleLine = true,
                        textStyle = IosTheme.typography.body.copy(color = look.t1),
                        cursorBrush = SolidColor(accent),
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            if (newSubtask.isNotBlank()) { subtasks.add(SubtaskDraft(newSubtask.trim())); newSubtask = "" }
                        }),
                        decorationBox = { inner ->
                            if (newSubtask.isEmpty()) Text(stringResource(Res.string.add_subtask), style = IosTheme.typography.body.copy(color = look.t3))
                            inner()
                        },
                    )
                }
            }
        }
        // The delete button is offered only in edit mode with a delete callback, and it just opens
        // the confirmation dialog.
        if (existing != null && onDelete != null) {
            Spacer(Modifier.height(12.dp))
            IconCircleButton(
                normal = Icons.Outlined.DeleteOutline,
                alert = Icons.Default.DeleteOutline,
                contentDescription = stringResource(Res.string.delete),
                onClick = { confirmDel = true },
            )
        }
    }

    // The confirmation dialog sits outside `IosSheet`, so it is drawn in addition to the sheet.
    // Confirming calls `onDelete` first and then clears the flag.
    if (confirmDel && onDelete != null) {
        IosConfirm(
            message = stringResource(Res.string.delete_task_confirm),
            destructiveLabel = stringResource(Res.string.delete),
            cancelLabel = stringResource(Res.string.cancel),
            onDestructive = remember(onDelete) { { onDelete(); confirmDel = false } },
            onCancel = { confirmDel = false },
        )
    }
}
