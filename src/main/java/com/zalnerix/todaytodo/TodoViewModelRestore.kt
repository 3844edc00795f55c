/*
 * Reopens a completed task; when nextDueDate gives a date, it also removes the next occurrence
 * that completing created, unless that occurrence has a completed subtask.
 */
package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.restoreInternal(task: Task) {
    if (!task.isCompleted) return
    val nextDue = nextDueDate(task)
    if (nextDue != null) {
        // Drop the next occurrence created on completion, unless one of its subtasks is already done
        val childIdsWithProgress = subtasks.value.filter { it.isCompleted }.map { it.taskId }.toSet()
        // The occurrence is the first open task other than this one with the same category, title,
        // repeat rule and computed due date.
        tasks.value.firstOrNull { t ->
            !t.isCompleted && t.id != task.id &&
                t.categoryId == task.categoryId &&
                t.title == task.title &&
                t.repeatRule == task.repeatRule &&
                t.dueDate == nextDue &&
                t.id !in childIdsWithProgress
        }?.let { child ->
            reminders.cancel(child.id)
            // Its reminder and subtasks go too, and its recordName is queued as a pending delete.
            dao.deleteSubtasks(child.id)
            child.recordName?.let { dao.insert(PendingDelete(it)) }
            dao.delete(child)
        }
    }
    val restored = touched(task.copy(isCompleted = false, completedAt = null))
    dao.update(restored)
    reminders.schedule(restored)
    changed()
}
