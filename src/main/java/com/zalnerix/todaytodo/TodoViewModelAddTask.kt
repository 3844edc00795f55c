/*
 * Inserts a task, then its subtask drafts, then schedules the task's reminder and signals a
 * change; all titles are trimmed.
 */
package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.addTaskInternal(
    categoryId: Long,
    title: String,
    dueDate: Long?,
    repeatRule: String,
    subtasks: List<SubtaskDraft>
) {
    val task = Task(categoryId = categoryId, title = title.trim(), dueDate = dueDate, repeatRule = repeatRule)
    val taskId = dao.insert(task)
    // Each subtask takes the taskId returned by the insert, and its list index becomes sortOrder,
    // so the third draft gets 2.
    subtasks.forEachIndexed { idx, draft ->
        val title = draft.title.trim()
        dao.insert(
            Subtask(
                taskId = taskId,
                title = title,
                isCompleted = draft.isCompleted,
                sortOrder = idx,
                uuid = draft.uuid
            )
        )
    }
    reminders.ensureChannel()
    // The local task still lacks the generated id, so the id is copied in before scheduling.
    reminders.schedule(task.copy(id = taskId))
    changed()
}
