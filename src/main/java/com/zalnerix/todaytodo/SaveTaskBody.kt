/*
 * Persists an edited task, replaces its subtasks with the drafts, refreshes its reminder, then
 * calls changed().
 */
package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.saveTaskBody(
    taskToEdit: Task, categoryId: Long, title: String, dueDate: Long?,
    repeatRule: String, subtasks: List<SubtaskDraft>, pinned: Boolean = taskToEdit.isPinned
) {
    // A task moved to another category goes above that category's existing tasks
    val sortOrder = if (categoryId == taskToEdit.categoryId) taskToEdit.sortOrder else (tasks.value.filter { it.categoryId == categoryId }.minOfOrNull { it.sortOrder } ?: 0.0) - 10.0
    // Clearing the due date forces repeatRule to NONE; a moved task's sortOrder is the target's
    // minimum minus 10, e.g. 5.0 gives -5.0.
    val updated = touched(
        taskToEdit.copy(categoryId = categoryId, title = title.trim(), dueDate = dueDate, sortOrder = sortOrder,
                        repeatRule = if (dueDate == null) RepeatRule.NONE.key else repeatRule, isPinned = pinned)
    )
    dao.update(updated)
    dao.deleteSubtasks(taskToEdit.id)
    // Drafts get sortOrder by list position, so the first is 0.
    subtasks.forEachIndexed { i, d -> dao.insert(Subtask(taskId = taskToEdit.id, title = d.title.trim(), isCompleted = d.isCompleted, sortOrder = i, uuid = d.uuid)) }
    reminders.cancel(taskToEdit.id)
    if (!updated.isCompleted) reminders.schedule(updated)
    changed()
}
