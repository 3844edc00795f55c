package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.repeat_daily
import com.zalnerix.todaytodo.res.repeat_monthly
import com.zalnerix.todaytodo.res.repeat_none
import com.zalnerix.todaytodo.res.repeat_weekday
import com.zalnerix.todaytodo.res.repeat_weekly
import java.time.LocalDate
import org.jetbrains.compose.resources.StringResource

/** Localized display label for a repeat rule. */
fun RepeatRule.label(): StringResource =
    when (this) {
        RepeatRule.NONE -> Res.string.repeat_none
        RepeatRule.DAILY -> Res.string.repeat_daily
        RepeatRule.WEEKDAY -> Res.string.repeat_weekday
        RepeatRule.WEEKLY -> Res.string.repeat_weekly
        RepeatRule.MONTHLY -> Res.string.repeat_monthly
    }

private fun addSubtask(
    drafts: SnapshotStateList<SubtaskDraft>,
    newSubtask: MutableState<String>,
) {
    val text = readNewSubtask(newSubtask).trim()
    // Blank or whitespace-only input adds nothing and leaves the field as typed.
    if (text.isEmpty()) return
    drafts.add(SubtaskDraft(title = text))
    writeNewSubtask(newSubtask, "")
}

private fun save(
    onSave: (
        String,
        Long?,
        Long?,
        String,
        List<SubtaskDraft>,
    ) -> Unit,
    drafts: SnapshotStateList<SubtaskDraft>,
    newSubtask: MutableState<String>,
    title: MutableState<String>,
    categoryId: MutableState<Long>,
    hasDue: MutableState<Boolean>,
    due: MutableState<LocalDate>,
    rule: MutableState<RepeatRule>,
) {
    // Fold a typed but unsubmitted subtask into the drafts before saving.
    addSubtask(drafts, newSubtask)
    // Drafts edited after being added can have blank titles; those are dropped here rather than
    // saved as empty subtasks.
    val filledSubtasks = drafts.filter { it.title.isNotBlank() }
    val title = readTitle(title).trim()
    // The due state keeps its last date while hasDue is off; only the flag decides whether a date
    // is saved.
    val dueDate = if (readHasDue(hasDue)) readDue(due).toEpochMillis() else null
    // A repeat rule only makes sense with a due date, so turning the due date off saves NONE even
    // if another rule is still selected.
    val repeat = if (readHasDue(hasDue)) readRule(rule).key else RepeatRule.NONE.key
    onSave(title, readCategoryId(categoryId), dueDate, repeat, filledSubtasks)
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
    // A blank title is replaced rather than appended to, so no leading space appears: "" + "milk"
    // gives "milk", "Buy" + "milk" gives "Buy milk".
    writeTitle(title, if (current.isBlank()) spoken else "$current $spoken")
}
