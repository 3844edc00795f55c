package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.enums.EnumEntries
import kotlin.enums.enumEntries

private inline fun taskEditorHasDueChanged(hasDue: MutableState<Boolean>, value: Boolean) { hasDue.value = value }

private inline fun taskEditorDueChanged(due: MutableState<LocalDate>, date: LocalDate) { due.value = date }

private inline fun taskEditorRuleChanged(rule: MutableState<RepeatRule>, value: RepeatRule) { rule.value = value }

private inline fun taskEditorConfirmDelete(onDelete: () -> Unit, confirmDelete: MutableState<Boolean>) {
    // The confirmation flag is cleared before onDelete runs, so the dialog is already closed even
    // if onDelete throws.
    confirmDelete.value = false
    onDelete()
}

@Composable
private inline fun taskEditorSheetUpdate(category: Category, categories: List<Category>, existing: Task?, existingSubtasks: List<Subtask>, noinline onSave: (String, String, LocalDate?, Long, RepeatRule?) -> Unit, noinline onDelete: () -> Unit, noinline onDismiss: () -> Unit) = TaskEditorSheet(category, categories, existing, existingSubtasks, onSave, onDelete, onDismiss)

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
    // Each option whose value equals selected (by ==) is shown as selected, so duplicate values
    // all show selected together.
    options.forEach { (value, name) ->
        val select = remember(onSelect, value) { { menuPickerItemSelected(onSelect, value, open) } }
        IosMenuItem(label = name, onClick = select, selected = value == selected)
    }
}

private inline fun <T> menuPickerItemSelected(onSelect: (T) -> Unit, value: T, open: MutableState<Boolean>) {
    // The menu is closed before onSelect runs, so it stays closed even if onSelect throws.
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
object EntriesMappings {
    // Built once and kept in declaration order, MONDAY through SUNDAY.
    val entries: EnumEntries<DayOfWeek> = enumEntries<DayOfWeek>()
}
