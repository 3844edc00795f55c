package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class TodoViewModel(
    internal val dao: TodoDao,
    internal val reminders: ReminderScheduler,
    private val sync: CloudSync,
) : ViewModel() {

    fun move(task: Task, category: Category) = viewModelScope.launch {
        val order = tasks.value.filter { it.categoryId == category.id }
            .minOfOrNull { it.sortOrder } ?: 0.0
        // New sortOrder is 10 below the lowest in the category, so the task ranks first; an empty
        // category gives -10.0. Example: orders 5.0 and 20.0 give -5.0.
        dao.update(task.copy(categoryId = category.id, sortOrder = order - 10.0).touched())
        changed()
    }

    fun rescheduleAll() = viewModelScope.launch {
        reminders.ensureChannel()
        dao.allTasks().forEach { reminders.schedule(it) }
    }

    suspend fun exportJson(quickNote: String): String = TodoExport.build(
        dao.allCategories(),
        dao.allTasks(),
        dao.allSubtasks(),
        dao.allNotes(),
        quickNote,
    )

    suspend fun wipeThisDevice() {
        sync.signOut()
        // Reminder ids come from the task rows, so reminders must be cancelled before the tasks
        // are deleted.
        dao.allTasks().forEach { reminders.cancel(it.id) }
        dao.deleteAllSubtasks()
        dao.deleteAllTasks()
        dao.deleteAllCategories()
        dao.deleteAllNotes()
        changed()
    }

    fun delete(task: Task) = viewModelScope.launch {
        reminders.cancel(task.id)
        dao.deleteSubtasks(task.id)
        // A PendingDelete is queued only when the task has a recordName.
        task.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(task)
        changed()
    }

    private fun taskArray(ordered: List<Task>, subs: Map<String, List<Subtask>>, builder: JsonArrayBuilder) {
        ordered.forEach { t ->
            builder.addJsonObject {
                // The exported id is always uppercase.
                put("id", t.uuid.uppercase())
                put("title", t.title)
                t.dueDate?.let { put("due", it.toDouble()) }
                put("done", t.isCompleted)
                put("pinned", t.isPinned)
                putJsonArray("sub") { putSubtasks(subs, t, this) }
            }
        }
    }
}
