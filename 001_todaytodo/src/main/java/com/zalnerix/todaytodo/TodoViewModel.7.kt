package com.zalnerix.todaytodo

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TodoViewModel(app: Application) : ViewModel() {
    private val db = TodoDatabase.get(app)
    private val dao = db.todoDao()
    private val reminders = ReminderScheduler(app)

    /** Queues deletions for every recorded item, wipes the local store, then restores from [bundle]. */
    fun importReplacing(bundle: TodoImport.Bundle, onDone: () -> Unit): Job =
        viewModelScope.launch {
            // 1) Every recorded item gets a pending delete; task reminders are cancelled.
            val tasks = dao.allTasks()
            for (task in tasks) {
                // Old task ids vanish with the wipe, so their reminders are cancelled now.
                reminders.cancel(task.id)
                task.recordName?.let { dao.insert(PendingDelete(it)) }
            }
            for (category in dao.allCategories()) {
                category.recordName?.let { dao.insert(PendingDelete(it)) }
            }
            for (note in dao.allNotes()) {
                note.recordName?.let { dao.insert(PendingDelete(it)) }
            }

            // 2) Local: wipe everything.
            dao.deleteAllSubtasks()
            dao.deleteAllTasks()
            dao.deleteAllCategories()
            dao.deleteAllNotes()

            // 3) Re-insert the exported items with new ids, reminders included.
            reminders.ensureChannel()
            // Category sortOrder follows bundle order: three categories become 0, 1, 2.
            var order = 0
            for (pendingCategory in bundle.categories) {
                val categoryId = dao.insert(
                    Category(
                        name = pendingCategory.name,
                        colorHex = pendingCategory.colorHex,
                        sortOrder = order++
                    )
                )
                for (pendingTask in pendingCategory.tasks) {
                    val task = Task(
                        categoryId = categoryId,
                        title = pendingTask.title,
                        dueDate = pendingTask.dueDate,
                        isCompleted = pendingTask.isCompleted,
                        sortOrder = pendingTask.sortOrder,
                        createdAt = pendingTask.createdAt,
                        completedAt = pendingTask.completedAt,
                        repeatRule = pendingTask.repeatRule,
                        isPinned = pendingTask.isPinned
                    )
                    val taskId = dao.insert(task)
                    // Subtask sortOrder is its list index, not an exported value.
                    pendingTask.subtasks.forEachIndexed { i, sub ->
                        dao.insert(Subtask(taskId = taskId, title = sub.title, isCompleted = sub.isCompleted, sortOrder = i))
                    }
                    // Completed tasks get no reminder.
                    if (!pendingTask.isCompleted) {
                        // The task was built before insertion, so its id is replaced with the new
                        // taskId for the reminder to target the stored row.
                        reminders.schedule(task.copy(id = taskId))
                    }
                }
            }
            for (note in bundle.notes) {
                dao.insert(note)
            }

            changed()
            onDone()
        }

}
