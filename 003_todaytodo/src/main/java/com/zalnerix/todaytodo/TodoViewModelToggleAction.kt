/*
 * Finishing an open task saves it with the current time as completedAt and cancels its reminder.
 * When nextDueDate gives a date, the next occurrence is inserted and its reminder is scheduled,
 * and changed() runs last. A task that is already completed is handed to restore instead.
 */
package com.zalnerix.todaytodo

class TodoViewModel(
    private val dao: TodoDao,
    private val reminders: ReminderScheduler
) {

    suspend fun toggle(task: Task) {
        if (task.isCompleted) {
            restore(task)
        } else {
            val updated = touched(task.copy(
                isCompleted = !task.isCompleted,
                completedAt = if (task.isCompleted) null else System.currentTimeMillis()
            ))
            dao.update(updated)
            if (updated.isCompleted) reminders.cancel(updated.id) else reminders.schedule(updated)
            // A completed repeating task gets its next occurrence created and scheduled.
            if (updated.isCompleted) {
                val nextDueAt = nextDueDate(updated)
                if (nextDueAt != null) {
                    val nextTask = Task(
                        categoryId = updated.categoryId,
                        title = updated.title,
                        dueDate = nextDueAt,
                        sortOrder = updated.sortOrder,
                        repeatRule = updated.repeatRule
                    )
                    // The reminder is scheduled for a copy that carries the id returned by insert,
                    // because nextTask was built without setting one.
                    val nextTaskId = dao.insert(nextTask)
                    reminders.schedule(nextTask.copy(id = nextTaskId))
                }
            }
            changed()
        }
    }

}
