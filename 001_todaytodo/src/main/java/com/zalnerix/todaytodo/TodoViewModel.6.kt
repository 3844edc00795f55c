package com.zalnerix.todaytodo

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class TodoViewModel(
    private val dao: TodoDao,
) : ViewModel() {
    fun moveCategory(from: Int, to: Int): Job =
        viewModelScope.launch {
            val list = (categories.value ?: emptyList()).toMutableList()
            // Bad or equal indices exit before changed() runs.
            if (from !in list.indices || to !in list.indices || from == to) return@launch
            list.add(to, list.removeAt(from))
            // Only categories whose position changed are written.
            list.forEachIndexed { index, category ->
                if (category.sortOrder != index) {
                    dao.update(category.copy(sortOrder = index).touched())
                }
            }
            changed()
        }

    fun reorder(categoryId: Long, from: Int, to: Int): Job =
        viewModelScope.launch {
            val list = openTasks.value.filter { it.categoryId == categoryId }.toMutableList()
            if (from !in list.indices || to !in list.indices || from == to) return@launch
            list.add(to, list.removeAt(from))
            // Every open task in the category is rewritten with spaced values 0, 10, 20…, not just
            // the moved one.
            dao.updateAll(list.mapIndexed { index, task ->
                task.copy(sortOrder = index * 10.0).touched()
            })
            changed()
        }

    fun toggle(task: Task): Job =
        viewModelScope.launch { toggleTask(task) }

    internal fun nextDueDate(task: Task): Long? {
        val rule = RepeatRule.of(task.repeatRule)
        if (rule == RepeatRule.NONE) return null
        val base = task.dueDate ?: return null
        // The default time zone decides which days are weekends and where months end.
        val calendar = Calendar.getInstance().apply { timeInMillis = base }
        when (rule) {
            RepeatRule.DAILY -> calendar.add(Calendar.DATE, 1)
            RepeatRule.WEEKDAY -> {
                // Skip ahead until the date is no longer on a weekend.
                do {
                    calendar.add(Calendar.DATE, 1)
                } while (calendar.get(Calendar.DAY_OF_WEEK).let { it == Calendar.SATURDAY || it == Calendar.SUNDAY })
            }
            RepeatRule.WEEKLY -> calendar.add(Calendar.DATE, 7)
            // Calendar clamps to the last day of a shorter month, so January 31 becomes February
            // 28 (or 29).
            RepeatRule.MONTHLY -> calendar.add(Calendar.MONTH, 1)
            RepeatRule.YEARLY -> calendar.add(Calendar.YEAR, 1)
            RepeatRule.NONE -> return null
        }
        return calendar.timeInMillis
    }

}
