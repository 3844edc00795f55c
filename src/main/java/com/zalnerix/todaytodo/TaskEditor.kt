/*
 * Builds the sheet for adding or editing a task, plus the pickers it uses. TaskEditorSheet owns
 * every draft as remembered state: one MutableState per field and a SnapshotStateList of
 * SubtaskDraft. It hands those holders to the content composables, which read and write them in
 * place, so nothing reaches the caller until save runs. save folds a typed subtask into the list,
 * drops blank drafts and trims the title. It also discards the due date and repeat rule when the
 * due switch is off, then calls onSave. Deletion goes through a confirm flag and a dialog.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.RemoveCircle
import androidx.compose.material.icons.rounded.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_task_to
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.delete_task_confirm
import com.zalnerix.todaytodo.res.edit_task
import com.zalnerix.todaytodo.res.pin_to_top
import com.zalnerix.todaytodo.res.repeat_yearly
import com.zalnerix.todaytodo.res.save
import com.zalnerix.todaytodo.res.split_hint
import com.zalnerix.todaytodo.res.task_hint
import com.zalnerix.todaytodo.res.voice_input
import com.zalnerix.todaytodo.res.add_subtask
import com.zalnerix.todaytodo.res.category
import com.zalnerix.todaytodo.res.confirm
import com.zalnerix.todaytodo.res.count_items
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.delete_this_task
import com.zalnerix.todaytodo.res.due_date
import com.zalnerix.todaytodo.res.label_due
import com.zalnerix.todaytodo.res.label_task
import com.zalnerix.todaytodo.res.repeat
import com.zalnerix.todaytodo.res.repeat_daily
import com.zalnerix.todaytodo.res.repeat_monthly
import com.zalnerix.todaytodo.res.repeat_none
import com.zalnerix.todaytodo.res.repeat_weekday
import com.zalnerix.todaytodo.res.repeat_weekly
import com.zalnerix.todaytodo.res.set_due_date
import com.zalnerix.todaytodo.res.subtask_progress
import com.zalnerix.todaytodo.res.subtasks
import com.zalnerix.todaytodo.res.today
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.enums.EnumEntries
import kotlin.enums.enumEntries
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

// Subtask progress bar: a row with a localized label and percentage above a filled track.
@Composable
private fun SubtaskProgress(done: Int, total: Int, tint: Color) {
    // An empty list gives 0 instead of 0/0, which as a float is NaN and would make roundToInt
    // throw.
    val fraction = if (total == 0) 0f else done.toFloat() / total
    Row {
        Text(
            stringResource(Res.string.subtask_progress),
            Modifier.weight(1f),
            fontSize = Ios.footnote,
            fontWeight = FontWeight.SemiBold,
            color = LocalLook.current.label,
        )
        // Rounded to a whole percent: 2 of 3 done gives 67%.
        Text(
            "${(fraction * 100).roundToInt()}%",
            fontSize = Ios.footnote,
            fontWeight = FontWeight.Bold,
            color = tint,
        )
    }
    Spacer(Modifier.height(8.dp))
    Box(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(CircleShape)
            .background(tint.copy(alpha = 0.15f)),
    ) {
        // The inner bar fills the given fraction of the track's width, so 0 draws nothing and 1
        // fills the track.
        Box(
            Modifier
                .fillMaxWidth(fraction)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(tint),
        )
    }
}

// A generic menu picker: a tappable row that shows the current label and opens an iOS-style menu of options.
@Composable
fun <T> MenuPicker(
    label: String,
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit
) {
    // The open state belongs to this picker instance and is not tied to selected. The menu closes
    // only through dismissal or a choice.
    val open = remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { open.value = true }
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, color = Ios.blue, fontSize = Ios.body, maxLines = 1)
            Icon(
                Icons.Rounded.UnfoldMore,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Ios.blue
            )
        }
        IosMenu(expanded = open.value, onDismiss = { open.value = false }) {
            // Options are matched to selected with equals. A choice reports its key first, then
            // closes the menu.
            options.forEach { (key, name) ->
                IosMenuItem(
                    label = name,
                    selected = key == selected,
                    onClick = { onSelect(key); open.value = false }
                )
            }
        }
    }
}

// ═══════ 마감 날짜 선택(월 캘린더) ═══════

/**
 * 마감 날짜 선택기. 날짜 값을 누르면 월 캘린더와 오늘/확인 버튼이 펼쳐진다.
 *   - [tint]는 펼쳐진 상태의 날짜 텍스트, 캘린더, 오늘/확인 버튼 색에 쓰인다.
 */
@Composable
fun DueDatePicker(
    title: String,
    selection: LocalDate,
    onSelect: (LocalDate) -> Unit,
    tint: Color,
) {
    val look = LocalLook.current
    // expanded is local. The calendar opens and closes by tapping the date value or Confirm, and
    // selection changes do not close it.
    var expanded by remember { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // 제목 왼쪽, 값 오른쪽
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                color = look.label,
                fontSize = Ios.body,
                modifier = Modifier.weight(1f),
            )
            // formatDue takes epoch milliseconds, hence the conversion of the LocalDate.
            Text(
                text = formatDue(selection.toEpochMillis()),
                color = if (expanded) tint else look.label,
                fontSize = Ios.body,
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(Ios.gray.copy(alpha = if (expanded) 0.18f else 0.1f))
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 12.dp, vertical = 7.dp),
            )
        }
        if (expanded) {
            MonthCalendar(selection, onSelect, tint)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Today only reports the current date; the calendar stays open until Confirm.
                BorderedButton(
                    text = stringResource(Res.string.today),
                    onClick = { onSelect(LocalDate.now()) },
                    tint = tint,
                )
                Spacer(modifier = Modifier.weight(1f))
                // Confirm only collapses the picker, because each date tap has already been
                // reported through onSelect.
                ProminentButton(
                    text = stringResource(Res.string.confirm),
                    tint = tint,
                    onClick = { expanded = false },
                    modifier = Modifier.widthIn(min = 72.dp),
                )
            }
        }
    }
}

/**
 * Month grid with Sunday-first columns. The shown month is kept apart from the selection, so the
 * chevrons can page without picking a date.
 */
@Composable
private fun MonthCalendar(selection: LocalDate, onSelect: (LocalDate) -> Unit, tint: Color) {
    // The month currently shown (always the 1st of that month).
    var month by remember { mutableStateOf(selection.withDayOfMonth(1)) }
    // Whenever selection changes, including through Today, the shown month jumps back to the
    // selected date's month, discarding any paging done with the chevrons.
    LaunchedEffect(selection) { month = selection.withDayOfMonth(1) }
    val today = LocalDate.now()
    val look = LocalLook.current
    // Weekday names and the month title follow the device's default locale.
    val locale = Locale.getDefault()

    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        // Month title + prev / next month chevrons.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(formatMonth(month, locale), color = look.label, fontSize = Ios.body,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f).padding(start = 6.dp))
            // The chevrons page the shown month and leave the selection alone.
            IconTap(Icons.AutoMirrored.Rounded.KeyboardArrowLeft, null,
                { month = month.minusMonths(1) }, tint = tint, size = 26.dp)
            IconTap(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null,
                { month = month.plusMonths(1) }, tint = tint, size = 26.dp)
        }
        // Sunday-first weekday header.
        val days = listOf(java.time.DayOfWeek.SUNDAY) + java.time.DayOfWeek.entries.filter { it != java.time.DayOfWeek.SUNDAY }
        Row(verticalAlignment = Alignment.Top) {
            days.forEach {
                Text(it.getDisplayName(TextStyle.SHORT, locale).uppercase(locale),
                    color = look.tertiary, fontSize = Ios.caption, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }
        }
        // Day grid.
        val lead = month.dayOfWeek.value % 7 // blanks before the 1st (Sunday-first)
        val length = month.lengthOfMonth()
        // Rows for the blanks plus the days, rounded up. A 31-day month starting on Wednesday has
        // lead 3 and needs (3 + 31 + 6) / 7 = 5 rows; one starting on Saturday has lead 6 and
        // needs 6.
        val weeks = (lead + length + 6) / 7
        for (w in 0 until weeks) {
            Row(verticalAlignment = Alignment.Top) {
                for (d in 0 until 7) {
                    // The cell index minus the blanks, counted from 1. With lead 3, the first
                    // row's cell d = 3 is day 1, and its first three cells give 0 or less and stay
                    // empty.
                    val day = w * 7 + d - lead + 1
                    Box(modifier = Modifier.weight(1f).height(40.dp), contentAlignment = Alignment.Center) {
                        // Cells outside 1..length still take a weighted slot, so every row keeps
                        // seven equal columns.
                        if (day in 1..length) {
                            val date = month.withDayOfMonth(day)
                            val isSel = date == selection
                            val isToday = date == today
                            Box(
                                modifier = Modifier.size(36.dp).clip(CircleShape)
                                    .background(
                                        when {
                                            // The circle is filled only when the selected date is
                                            // today. Any other selection gets a pale tint, and
                                            // today alone gets only tinted text.
                                            isSel && isToday -> tint
                                            isSel -> tint.copy(alpha = 0.18f)
                                            else -> Color.Transparent
                                        }
                                    )
                                    .clickable { onSelect(date) },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    "$day",
                                    color = when {
                                        isSel && isToday -> Color.White
                                        isSel -> tint
                                        isToday -> tint
                                        else -> look.label
                                    },
                                    fontSize = Ios.title3,
                                    fontWeight = if (isSel) FontWeight.SemiBold else FontWeight.Normal
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds a task to [category] when [existing] is null, else edits it. The drafts live only in this
 * sheet; [onSave] gets title, category id, due date (local midnight, epoch ms) or null, repeat
 * rule key, the subtasks and whether the task is pinned.
 */
@Composable
fun TaskEditorSheet(
    category: Category,
    categories: List<Category>,
    existing: Task? = null,
    existingSubtasks: List<Subtask> = emptyList(),
    onSave: (String, Long, Long?, String, List<SubtaskDraft>, Boolean) -> Unit,
    onDelete: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    val look = LocalLook.current
    // Each draft is remembered without keys, so a later existing or category passed to the same
    // sheet does not reset what was typed.
    val title = remember { mutableStateOf(existing?.title ?: "") }
    val categoryId = remember { mutableStateOf(existing?.categoryId ?: category.id) }
    // A new task starts with a due date; an edited one keeps a due date only if it had one.
    val hasDue = remember { mutableStateOf(existing == null || existing.dueDate != null) }
    // A missing due date starts at today's local midnight, so turning the switch on shows today.
    // The value is kept even while the switch is off.
    val due = remember { mutableStateOf((existing?.dueDate ?: startOfToday()).toLocalDate()) }
    // The stored rule key is turned back into a RepeatRule; a new task starts with NONE.
    val rule = remember { mutableStateOf(RepeatRule.of(existing?.repeatRule ?: RepeatRule.NONE.key)) }
    val pinned = remember { mutableStateOf(existing?.isPinned ?: false) }
    // Subtasks are copied into drafts with their title, completion and uuid. Drafts added in this
    // sheet are built from a title alone.
    val drafts = remember { mutableStateListOf<SubtaskDraft>().apply { addAll(existingSubtasks.map { SubtaskDraft(it.title, it.isCompleted, it.uuid) }) } }
    val newSubtask = remember { mutableStateOf("") }
    val confirmDelete = remember { mutableStateOf(false) }
    // The picked category may be missing from categories; the sheet's own category then supplies
    // the name and colour.
    val current = categories.firstOrNull { it.id == categoryId.value } ?: category
    // tint follows the picked category, so changing the category recolours the whole sheet.
    val tint = colorFromHex(current.colorHex)
    // Spoken text is added to the title rather than replacing it.
    val voice = rememberVoiceInput { spoken -> appendSpoken(title, spoken) }
    // Both the confirm button and the title field's Done action go through this one save path.
    val saveNow = { save(onSave, drafts, newSubtask, title, categoryId, hasDue, due, rule, pinned) }

    // The title and labels depend only on whether existing is null. Confirm stays off while the
    // title is blank, and save trims, so "  a " is saved as "a".
    IosSheet(
        title = if (existing == null) stringResource(Res.string.add_task_to, category.name) else stringResource(Res.string.edit_task),
        onDismiss = onDismiss,
        cancelLabel = stringResource(Res.string.cancel),
        confirmLabel = stringResource(if (existing == null) Res.string.add else Res.string.save),
        confirmEnabled = title.value.isNotBlank(),
        onConfirm = saveNow,
    ) {
        // The done count is computed here from the drafts, so ticking a subtask updates the badge
        // and the progress bar together.
        taskEditorSheetContent(
            tint, existing, onDelete, look, saveNow, drafts, drafts.count { it.isCompleted }, voice,
            title, newSubtask, categoryId, hasDue, due, rule, current, categories, confirmDelete, pinned,
        )
    }
    // The dialog shows only while the flag is set and a delete callback exists; the delete row is
    // what sets the flag.
    if (readConfirmDelete(confirmDelete) && onDelete != null) {
        IosConfirm(
            message = stringResource(Res.string.delete_task_confirm),
            confirm = stringResource(Res.string.delete),
            dismiss = stringResource(Res.string.cancel),
            onConfirm = { taskEditorConfirmDelete(onDelete, confirmDelete) },
            onDismiss = { writeConfirmDelete(confirmDelete, false) },
        )
    }
}

/** Localized display label for a repeat rule. */
fun RepeatRule.label(): StringResource =
    when (this) {
        // The when has no else branch, so adding a RepeatRule entry will not compile until it gets
        // a label here.
        RepeatRule.NONE -> Res.string.repeat_none
        RepeatRule.DAILY -> Res.string.repeat_daily
        RepeatRule.WEEKDAY -> Res.string.repeat_weekday
        RepeatRule.WEEKLY -> Res.string.repeat_weekly
        RepeatRule.MONTHLY -> Res.string.repeat_monthly
        RepeatRule.YEARLY -> Res.string.repeat_yearly
    }

internal fun addSubtask(
    drafts: SnapshotStateList<SubtaskDraft>,
    newSubtask: MutableState<String>,
) {
    // The typed text is trimmed. Blank input adds nothing and leaves the field as it was.
    val text = readNewSubtask(newSubtask).trim()
    if (text.isEmpty()) return
    // Only the title is passed; the other SubtaskDraft fields take their defaults.
    drafts.add(SubtaskDraft(title = text))
    // The field is cleared only after a draft was added.
    writeNewSubtask(newSubtask, "")
}

private fun save(
    onSave: (
        String,
        Long,
        Long?,
        String,
        List<SubtaskDraft>,
        Boolean,
    ) -> Unit,
    drafts: SnapshotStateList<SubtaskDraft>,
    newSubtask: MutableState<String>,
    title: MutableState<String>,
    categoryId: MutableState<Long>,
    hasDue: MutableState<Boolean>,
    due: MutableState<LocalDate>,
    rule: MutableState<RepeatRule>,
    pinned: MutableState<Boolean>,
) {
    // Fold a typed but unsubmitted subtask into the drafts before saving.
    addSubtask(drafts, newSubtask)
    // Drafts renamed to blank are dropped here rather than while editing, so their rows stay in
    // the sheet until save.
    val filledSubtasks = drafts.filter { it.title.isNotBlank() }
    val title = readTitle(title).trim()
    // With the switch off, both the date and the repeat rule are discarded, so a rule picked
    // earlier is never saved without a date.
    val dueDate = if (readHasDue(hasDue)) readDue(due).toEpochMillis() else null
    val repeat = if (readHasDue(hasDue)) readRule(rule).key else RepeatRule.NONE.key
    // pinned is read directly. For a new task it stays false, because its switch is only shown
    // when editing.
    onSave(title, readCategoryId(categoryId), dueDate, repeat, filledSubtasks, pinned.value)
}

private fun readTitle(holder: MutableState<String>): String = holder.value

private fun writeTitle(
    holder: MutableState<String>,
    value: String,
) {
    holder.value = value
}

private fun readCategoryId(holder: MutableState<Long>): Long = holder.value

private fun writeCategoryId(
    holder: MutableState<Long>,
    value: Long,
) {
    holder.value = value
}

private fun readHasDue(holder: MutableState<Boolean>): Boolean = holder.value

private fun writeHasDue(
    holder: MutableState<Boolean>,
    value: Boolean,
) {
    holder.value = value
}

private fun readDue(holder: MutableState<LocalDate>): LocalDate = holder.value

private fun writeDue(
    holder: MutableState<LocalDate>,
    value: LocalDate,
) {
    holder.value = value
}

private fun readRule(holder: MutableState<RepeatRule>): RepeatRule = holder.value

private fun writeRule(
    holder: MutableState<RepeatRule>,
    value: RepeatRule,
) {
    holder.value = value
}

private fun readNewSubtask(holder: MutableState<String>): String = holder.value

private fun writeNewSubtask(
    holder: MutableState<String>,
    value: String,
) {
    holder.value = value
}

private fun readConfirmDelete(holder: MutableState<Boolean>): Boolean = holder.value

private fun writeConfirmDelete(
    holder: MutableState<Boolean>,
    value: Boolean,
) {
    holder.value = value
}

/** Append spoken text to the title, separated by a space. */
private fun appendSpoken(
    title: MutableState<String>,
    spoken: String,
) {
    val current = readTitle(title)
    // A blank title is replaced rather than prefixed. "" plus "buy milk" gives "buy milk"; "call"
    // plus "mom" gives "call mom".
    writeTitle(title, if (current.isBlank()) spoken else "$current $spoken")
}

// Content of the task editor sheet: the task card, category, subtask rows,
// due section and the delete action.
@Composable
private fun ColumnScope.taskEditorSheetContent(
    tint: Color,
    existing: Task?,
    onDelete: (() -> Unit)?,
    look: Look,
    onSave: () -> Unit,
    workingSubtasks: SnapshotStateList<SubtaskDraft>,
    doneCount: Int,
    voice: VoiceInput,
    title: MutableState<String>,
    newSubtask: MutableState<String>,
    category: MutableState<Long>,
    hasDue: MutableState<Boolean>,
    due: MutableState<LocalDate>,
    rule: MutableState<RepeatRule>,
    current: Category,
    categories: List<Category>,
    confirmDelete: MutableState<Boolean>,
    pinned: MutableState<Boolean>,
) {
    // The whole content scrolls as one column, so a long subtask list pushes the due section and
    // the delete row down.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SheetLabel(stringResource(Res.string.label_task))
        // The title card is washed with the category tint, while the other cards stay neutral.
        SheetCard(tintFill = tint.copy(alpha = 0.12f)) {
            // onSave is passed for both the onSave and save parameters of SheetCardContent.
            SheetCardContent(
                look, tint, onSave, existing,
                workingSubtasks, doneCount,
                voice,
                title, onSave,
            )
        }

        // Neutral cards for the rest.
        if (existing != null) {
            // Category and pin settings show only when editing an existing task.
            SheetLabel(stringResource(Res.string.category))
            SheetCard {
                taskEditorSheetCategoryRow(tint, look, current, categories, category)
                Hairline(Modifier.padding(vertical = 10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(Res.string.pin_to_top), color = look.label, fontSize = Ios.body, modifier = Modifier.weight(1f))
                    // The pin switch writes the shared state directly; its value reaches the
                    // caller only through save.
                    IosSwitch(pinned.value, { pinned.value = it }, tint)
                }
            }
        }
        // Subtasks are edited as drafts: tick, rename, add, remove.
        Row(verticalAlignment = Alignment.CenterVertically) {
            SheetLabel(stringResource(Res.string.subtasks))
            // The count badge shows only when editing and at least one draft exists. Blank drafts
            // are counted too.
            if (existing != null && workingSubtasks.isNotEmpty()) {
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(Res.string.count_items, workingSubtasks.size),
                    color = tint, fontSize = Ios.footnote, fontWeight = FontWeight.Bold,
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Rows are addressed by list index. Every edit replaces the draft at i with a copy,
            // and the snapshot list turns that into a recomposition.
            workingSubtasks.forEachIndexed { i, st ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(look.sheetCard)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A checkbox so a step can be ticked off right here.
                    if (existing != null) {
                        // Ticking is offered only when editing; a new task's drafts stay as they
                        // were created.
                        CheckRing(
                            checked = st.isCompleted,
                            color = if (st.isCompleted) tint else look.secondary,
                            onClick = {
                                workingSubtasks[i] =
                                    st.copy(isCompleted = !st.isCompleted)
                            },
                        )
                    }
                    // Renames go through taskEditorSheetSubtaskTitleChanged, using the same
                    // index-and-copy scheme.
                    PlainField(
                        st.title,
                        { t -> taskEditorSheetSubtaskTitleChanged(workingSubtasks, i, st, t) },
                        stringResource(Res.string.subtasks),
                        Modifier.weight(1f).padding(vertical = 5.dp),
                        color = if (st.isCompleted) look.secondary else look.label,
                        strike = st.isCompleted,
                    )
                    // Removal shifts later rows up by one index, and their closures are rebuilt on
                    // the next composition.
                    IconTap(
                        Icons.Rounded.RemoveCircle,
                        stringResource(Res.string.delete),
                        { workingSubtasks.removeAt(i) },
                    )
                }
            }
            SheetCard {
                // The input row adds to the same draft list the rows above show.
                subtaskInputRow(tint, newSubtask, workingSubtasks)
            }

            // Footer for the completed steps.
            if (existing != null && workingSubtasks.isNotEmpty()) {
                SheetCard {
                    // The progress bar counts every draft, blank ones included.
                    subtaskProgressRow(doneCount, workingSubtasks, tint)
                }
            }
        }

        // Due date and repeat.
        SheetLabel(stringResource(Res.string.label_due))
        SheetCard {
            // The due section writes hasDue, due and rule directly.
            dueSectionContent(tint, look, hasDue, due, rule)
        }

        // Delete lives at the very bottom of the editor.
        if (onDelete != null) {
            // Tapping only raises the confirm flag. TaskEditorSheet shows the dialog, and onDelete
            // runs only after the user confirms.
            Row(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(look.sheetCard)
                    .clickable { confirmDelete.value = true }
                    .padding(vertical = 13.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Outlined.Delete, null, Modifier.size(18.dp), tint = Ios.red)
                Text(stringResource(Res.string.delete_this_task), color = Ios.red, fontSize = Ios.subheadline, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

private inline fun taskEditorHasDueChanged(hasDue: MutableState<Boolean>, value: Boolean) { hasDue.value = value }

private inline fun taskEditorDueChanged(due: MutableState<LocalDate>, date: LocalDate) { due.value = date }

private inline fun taskEditorRuleChanged(rule: MutableState<RepeatRule>, value: RepeatRule) { rule.value = value }

private inline fun taskEditorConfirmDelete(onDelete: () -> Unit, confirmDelete: MutableState<Boolean>) {
    // The flag is lowered before onDelete runs, so the dialog is gone whatever the callback does.
    confirmDelete.value = false
    onDelete()
}

@Composable
private inline fun taskEditorSheetUpdate(category: Category, categories: List<Category>, existing: Task?, existingSubtasks: List<Subtask>, noinline onSave: (String, Long, Long?, String, List<SubtaskDraft>, Boolean) -> Unit, noinline onDelete: () -> Unit, noinline onDismiss: () -> Unit) = TaskEditorSheet(category, categories, existing, existingSubtasks, onSave, onDelete, onDismiss)

@Composable
private inline fun subtaskProgressUpdate(done: Int, total: Int, color: Color) = SubtaskProgress(done, total, color)

private inline fun menuPickerIsOpen(open: MutableState<Boolean>): Boolean = open.value

private inline fun menuPickerSetOpen(open: MutableState<Boolean>, value: Boolean) { open.value = value }

@Composable
private inline fun <T> ColumnScope.menuPickerItems(
    options: List<Pair<T, String>>,
    noinline onSelect: (T) -> Unit,
    selected: T,
    open: MutableState<Boolean>
) {
    options.forEach { (value, name) ->
        val select = remember(onSelect, value) { { menuPickerItemSelected(onSelect, value, open) } }
        IosMenuItem(label = name, onClick = select, selected = value == selected)
    }
}

private inline fun <T> menuPickerItemSelected(onSelect: (T) -> Unit, value: T, open: MutableState<Boolean>) {
    open.value = false
    onSelect(value)
}

@Composable
private inline fun <T> menuPickerUpdate(label: String, options: List<Pair<T, String>>, selected: T, noinline onSelect: (T) -> Unit) = MenuPicker(label, options, selected, onSelect)

private inline fun dueDatePickerIsExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

private inline fun dueDatePickerSetExpanded(expanded: MutableState<Boolean>, value: Boolean) { expanded.value = value }

@Composable
private inline fun dueDatePickerUpdate(title: String, selection: LocalDate, noinline onSelect: (LocalDate) -> Unit, color: Color) = DueDatePicker(title, selection, onSelect, color)

private inline fun monthCalendarMonth(month: MutableState<LocalDate>): LocalDate = month.value

private inline fun monthCalendarSetMonth(month: MutableState<LocalDate>, date: LocalDate) { month.value = date }

@Composable
private inline fun monthCalendarUpdate(selection: LocalDate, noinline onSelect: (LocalDate) -> Unit, color: Color) = MonthCalendar(selection, onSelect, color)

// Cached entries of the days of the week.
object DayOfWeekEntries {
    val entries: EnumEntries<DayOfWeek> = enumEntries<DayOfWeek>()
}

/**
 * Card content of the task editor sheet: the title field, the done count, the voice input
 * button and the split hint below them.
 */
@Composable
private fun ColumnScope.SheetCardContent(
    look: Look,
    tint: Color,
    onSave: () -> Unit,
    existing: Task?,
    drafts: SnapshotStateList<SubtaskDraft>,
    doneCount: Int,
    voice: VoiceInput,
    titleState: MutableState<String>,
    save: () -> Unit,
) {
    // title is delegated to titleState, so reads and writes inside the lambdas below reach the
    // shared state at call time.
    var title by titleState

    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Unchecked state indicator — outlined circle.
        Box(
            Modifier
                .size(24.dp)
                .border(2.dp, tint, CircleShape),
        )
        // Remembered once; it writes through the delegate, so it stays correct across
        // recompositions.
        val onTitleChange = remember { { value: String -> title = value } }
        val titleHint = stringResource(Res.string.task_hint)
        val titleModifier = Modifier.weight(1f)
        PlainField(
            title, onTitleChange,
            titleHint,
            titleModifier, fontSize = Ios.title3, fontWeight = FontWeight.SemiBold,
            onDone = remember(onSave) {
                {
                    // Done saves only with a non-blank title, matching the sheet's confirm button.
                    if (title.isNotBlank()) save()
                }
            },
        )
        // The done/total badge, for example 2/5, shows only when editing and drafts exist.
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
            // The start reference is remembered per voice instance.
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

private fun taskEditorSheetTitleChanged(title: MutableState<String>, text: String) {
    title.value = text
}

// Category row: colour dot, label and a picker over all categories.
@Composable
private fun ColumnScope.taskEditorSheetCategoryRow(
    tint: Color,
    look: Look,
    current: Category,
    categories: List<Category>,
    categoryId: MutableState<Long>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The dot uses the sheet tint, so it shows the picked category's colour.
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(tint)
        )
        Spacer(Modifier.width(10.dp))
        Text(stringResource(Res.string.category), color = look.label, fontSize = Ios.body)
        Spacer(Modifier.weight(1f))
        // Options are id and name pairs. A choice writes the id, and the sheet recomputes current
        // and tint from it on the next composition.
        MenuPicker(
            label = current.name,
            options = categories.map { it.id to it.name },
            selected = categoryId.value,
            onSelect = remember { { id: Long -> categoryId.value = id } },
        )
    }
}

private fun taskEditorSheetSubtaskTitleChanged(
    drafts: SnapshotStateList<SubtaskDraft>,
    index: Int,
    draft: SubtaskDraft,
    title: String,
) {
    // The element is replaced rather than the draft mutated, because replacement is what the
    // snapshot list observes.
    drafts[index] = draft.copy(title = title)
}

@Composable
private fun ColumnScope.subtaskInputRow(
    tint: Color,
    newSubtask: MutableState<String>,
    drafts: SnapshotStateList<SubtaskDraft>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Rounded.AddCircle, null,
            modifier = Modifier.size(22.dp),
            tint = tint,
        )
        // The value is read from newSubtask on each composition, and typing writes it back through
        // the remembered lambda.
        PlainField(
            value = newSubtask.value,
            onValueChange = remember { { value: String -> newSubtask.value = value } },
            placeholder = stringResource(Res.string.add_subtask),
            modifier = Modifier.weight(1f),
            onDone = remember { AddSubtaskOnDone(drafts, newSubtask) },
        )
        // Add is enabled only for non-blank input. Its handler and the field's Done handler are
        // built once with remember and hold drafts and newSubtask.
        PlainTextButton(
            text = stringResource(Res.string.add),
            onClick = remember { AddSubtaskOnClick(drafts, newSubtask) },
            bold = true,
            enabled = newSubtask.value.isNotBlank(),
            fontSize = Ios.footnote,
        )
    }
}

@Composable
private fun ColumnScope.subtaskProgressRow(doneCount: Int, drafts: List<SubtaskDraft>, tint: Color) {
    SubtaskProgress(done = doneCount, total = drafts.size, tint = tint)
}

// Due-date switch; when it is on, also the due-date picker and the repeat menu.
@Composable
private fun ColumnScope.dueSectionContent(
    tint: Color,
    look: Look,
    hasDue: MutableState<Boolean>,
    due: MutableState<LocalDate>,
    rule: MutableState<RepeatRule>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(Res.string.set_due_date),
            color = look.label, fontSize = Ios.body, modifier = Modifier.weight(1f)
        )
        // Turning the switch off hides the picker and the repeat menu but keeps their values, so
        // turning it back on restores them.
        IosSwitch(hasDue.value, { hasDue.value = it }, tint)
    }
    if (hasDue.value) {
        Hairline(Modifier.padding(vertical = 10.dp))
        // Date picks write the shared due state at once; the picker's Confirm only collapses it.
        DueDatePicker(
            title = stringResource(Res.string.due_date),
            selection = due.value,
            onSelect = { due.value = it }, tint
        )
        Hairline(Modifier.padding(vertical = 10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(Res.string.repeat), color = look.label, fontSize = Ios.body)
            Spacer(Modifier.weight(1f))
            // Every RepeatRule entry is offered in declaration order with its localized label. The
            // row shows only while a due date is set.
            MenuPicker(
                stringResource(rule.value.label()),
                RepeatRule.entries.map { repeatRule ->
                    repeatRule to stringResource(repeatRule.label())
                }, rule.value
            ) { rule.value = it }
        }
    }
}
