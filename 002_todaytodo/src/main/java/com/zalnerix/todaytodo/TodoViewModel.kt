package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TodoViewModel(
    private val dao: TodoDao,
    private val reminders: ReminderScheduler,
    val sync: CloudSync,
) : ViewModel() {

    /**
     * Kotlin runs init blocks and property initializers in source order, so sync is started before
     * any of the flows below are built.
     */
    init {
        sync.start(viewModelScope)
    }

    /**
     * The initial null means the categories have not loaded yet, which is different from an empty
     * list; moveCategory does nothing while it is null.
     */
    val categories: StateFlow<List<Category>?> = dao.categories()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Write methods read .value snapshots of these flows. They see the last emitted list, or the
     * empty initial value if the flow has never been collected.
     */
    val tasks: StateFlow<List<Task>> = dao.tasks()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val openTasks: StateFlow<List<Task>> = tasks
        .map { list -> list.filter { !it.completed } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val completedCount: StateFlow<Int> = tasks
        .map { list -> list.count { it.completed } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /**
     * Sorts newest completion first. A missing completedAt counts as 0, so those tasks go last.
     */
    val doneTasks: StateFlow<List<Task>> = tasks
        .map { list ->
            list
                .filter { it.completed }
                .sortedByDescending { it.completedAt ?: 0L }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val subtasks: StateFlow<List<Subtask>> = dao.subtasks()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val notes: StateFlow<List<Note>> = dao.notes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Marks a row dirty and stamps updatedAt, which is how an edit is flagged for CloudSync to
     * upload.
     */
    private fun Task.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    private fun Category.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    private fun changed() = sync.requestPush()

    // Saves a note under its `uuid`, replacing any existing one.
    fun saveNote(uuid: String, title: String, strokes: List<Stroke>): Job =
        viewModelScope.launch {
            // Starting from the existing row keeps its other fields, such as recordName. Without a
            // match, a fresh Note is built from the uuid alone.
            val existing = dao.noteById(uuid)
            dao.insert(
                (existing ?: Note(uuid = uuid))
                    .copy(
                        title = title.trim(),
                        strokesJson = strokes.toJson(),
                        dirty = true,
                        updatedAt = System.currentTimeMillis(),
                    )
            )
            changed()
        }

    fun delete(note: Note): Job = viewModelScope.launch {
        // The PendingDelete is queued before the row is deleted, because the recordName is read
        // from that row.
        note.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(note)
        changed()
    }

    /**
     * A subtask change marks its parent task dirty so the task is pushed again. If the task is
     * gone, only the push is requested.
     */
    private suspend fun touchParent(taskId: Long) {
        dao.taskById(taskId)?.let { dao.update(it.touched()) }
        changed()
    }

    fun addSubtask(taskId: Long, title: String): Job = viewModelScope.launch {
        // The new subtask goes last: with 3 existing subtasks for this task it gets order 3.
        val order = subtasks.value.count { it.taskId == taskId }
        dao.insert(Subtask(taskId = taskId, title = title.trim(), order = order))
        touchParent(taskId)
    }

    fun toggle(subtask: Subtask): Job = viewModelScope.launch {
        dao.update(subtask.copy(isCompleted = !subtask.isCompleted))
        touchParent(subtask.taskId)
    }

    fun delete(subtask: Subtask): Job = viewModelScope.launch {
        dao.delete(subtask)
        touchParent(subtask.taskId)
    }

    fun addCategory(name: String): Job = viewModelScope.launch {
        // The category count sets both the sort position and the colour, which cycles through
        // categoryPalette. With N colours, the category added at count N wraps back to the first
        // colour.
        val sortOrder = dao.categoryCount()
        dao.insert(
            Category(
                name = name.trim(),
                colorHex = categoryPalette[sortOrder % categoryPalette.size],
                sortOrder = sortOrder,
            )
        )
        changed()
    }

    fun rename(category: Category, name: String): Job = viewModelScope.launch {
        dao.update(category.copy(name = name.trim()).touched())
        changed()
    }

    fun recolor(category: Category, colorHex: String): Job = viewModelScope.launch {
        dao.update(category.copy(colorHex = colorHex).touched())
        changed()
    }

    fun deleteCategory(category: Category): Job = viewModelScope.launch {
        // Reminders, subtasks and cloud records are dealt with per task before the bulk
        // deleteTasks, because that call leaves no rows to read them from.
        tasks.value.filter { it.categoryId == category.id }.forEach { task ->
            reminders.cancel(task.id)
            dao.deleteSubtasks(task.id)
            task.recordName?.let { dao.insert(PendingDelete(it)) }
        }
        dao.deleteTasks(category.id)
        category.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(category)
        changed()
    }

    fun addTask(
        categoryId: Long,
        title: String,
        dueDate: Long?,
        repeatRule: String = "none",
        subtasks: List<SubtaskDraft> = emptyList(),
    ): Job = viewModelScope.launch {
        // Places the new task above every open task in the category. If the lowest sortOrder is
        // 20.0 the new task gets 10.0; an empty category gives 0.
        val sortOrder = openTasks.value
            .filter { it.categoryId == categoryId }
            .minOfOrNull { it.sortOrder }
            ?.minus(10)
            ?: 0
        val task = Task(
            categoryId = categoryId,
            title = title.trim(),
            dueDate = dueDate,
            sortOrder = sortOrder.toDouble(),
            repeatRule = repeatRule,
        )
        // insert returns the new row id. The local task value does not carry it, so the subtasks
        // and the reminder use the returned id.
        val id = dao.insert(task)
        subtasks.forEachIndexed { order, sub ->
            dao.insert(Subtask(taskId = id, title = sub.title.trim(), order = order))
        }
        changed()
        reminders.schedule(task.copy(id = id))
    }

    fun saveTask(
        task: Task,
        title: String,
        categoryId: Long,
        dueDate: Long?,
        repeatRule: String,
        subtasks: List<SubtaskDraft>,
    ): Job = viewModelScope.launch {
        // Removing the due date also clears reminderAt; otherwise the existing reminder time is
        // kept.
        val updated = task.copy(
            title = title.trim(),
            categoryId = categoryId,
            dueDate = dueDate,
            reminderAt = if (dueDate == null) null else task.reminderAt,
            repeatRule = repeatRule,
        )
        dao.update(updated.touched())
        // Subtasks are replaced wholesale and renumbered 0..n-1 from the drafts' titles.
        dao.deleteSubtasks(task.id)
        subtasks.forEachIndexed { order, sub ->
            dao.insert(Subtask(taskId = task.id, title = sub.title.trim(), order = order))
        }
        changed()
        reminders.schedule(updated)
    }

    fun restore(task: Task): Job = viewModelScope.launch {
        dao.insert(task.touched())
        changed()
        reminders.schedule(task)
    }

    fun moveCategory(from: Int, to: Int): Job = viewModelScope.launch {
        // Returns early if categories have not loaded or an index is out of range. Only categories
        // whose position changed are written: moving 0 to 2 in [A0,B1,C2] gives [B,C,A], so all
        // three are updated.
        val list = (categories.value ?: return@launch).toMutableList()
        if (from !in list.indices || to !in list.indices || from == to) return@launch
        list.add(to, list.removeAt(from))
        list.forEachIndexed { index, category ->
            if (category.sortOrder != index) dao.update(category.copy(sortOrder = index).touched())
        }
        changed()
    }

    fun toggle(task: Task): Job = viewModelScope.launch {
        // Reopening clears completedAt and schedules the reminder again; no next occurrence is
        // created.
        if (task.completed) {
            dao.update(task.copy(completed = false, completedAt = null).touched())
            changed()
            reminders.schedule(task)
            return@launch
        }

        val now = System.currentTimeMillis()
        dao.update(task.copy(completed = true, completedAt = now).touched())
        reminders.cancel(task.id)
        changed()

        // A repeating task spawns a new copy; without a repeat rule or due date, completion ends
        // here.
        val nextDueDate = nextDueDate(task) ?: return@launch
        // id 0 and a null recordName make the insert create a new row that sync treats as a new
        // record. The sortOrder is a hair lower, so the copy sorts just before where the original
        // stood.
        val nextTask = task.copy(
            id = 0,
            recordName = null,
            dirty = true,
            dueDate = nextDueDate,
            completed = false,
            completedAt = null,
            reminderAt = task.reminderAt?.let { old ->
                val delta = nextDueDate - (task.dueDate ?: nextDueDate)
                // The reminder moves by the same amount as the due date. With due 9:00 and
                // reminder 8:00, a next due date one day later puts the reminder at 8:00 that next
                // day.
                old + delta
            },
            sortOrder = task.sortOrder - 0.000001,
            createdAt = now,
            updatedAt = now,
        )
        val newId = dao.insert(nextTask)
        reminders.schedule(nextTask.copy(id = newId))
        // Copies the original's subtasks from a fresh DAO read, titles only, renumbered from 0.
        dao.subtasks().first()
            .filter { it.taskId == task.id }
            .forEachIndexed { order, subtask ->
                dao.insert(Subtask(taskId = newId, title = subtask.title, order = order))
            }
    }

    /**
     * Indexes refer to the open tasks of this category, in the order openTasks holds them.
     */
    fun reorder(categoryId: Long, from: Int, to: Int): Job = viewModelScope.launch {
        val list = openTasks.value.filter { it.categoryId == categoryId }.toMutableList()
        if (from !in list.indices || to !in list.indices || from == to) return@launch
        list.add(to, list.removeAt(from))
        // Reassign sort orders in steps of 10 (0, 10, 20, …).
        val updated = list.mapIndexed { i, t -> t.copy(sortOrder = i * 10.0).touched() }
        dao.updateAll(updated)
        changed()
    }

    /**
     * Returns null when there is no repeat rule or no due date. Calendar uses the default time
     * zone and keeps the time of day. For monthly rules, Jan 31 plus one month clamps to the last
     * day of February.
     */
    private fun nextDueDate(task: Task): Long? {
        val rule = RepeatRule.of(task.repeatRule)
        if (rule == RepeatRule.NONE) return null
        val due = task.dueDate ?: return null
        val cal = Calendar.getInstance().apply { timeInMillis = due }
        when (rule) {
            RepeatRule.DAILY -> cal.add(Calendar.DAY_OF_MONTH, 1)
            // Advances at least one day and skips weekends, so Friday and Saturday both move to
            // Monday.
            RepeatRule.WEEKDAY -> {
                do {
                    cal.add(Calendar.DAY_OF_MONTH, 1)
                } while (cal.get(Calendar.DAY_OF_WEEK).let {
                        it == Calendar.SATURDAY || it == Calendar.SUNDAY
                    })
            }
            RepeatRule.WEEKLY -> cal.add(Calendar.DAY_OF_MONTH, 7)
            RepeatRule.MONTHLY -> cal.add(Calendar.MONTH, 1)
            // This branch is only here so the when covers NONE; the early return above already
            // handles it.
            RepeatRule.NONE -> return null
        }
        return cal.timeInMillis
    }

    /**
     * Reads every table straight from the DAO, not the cached StateFlow values, so the export does
     * not depend on what the UI has collected.
     */
    suspend fun exportJson(quickNote: String): String =
        TodoExport.build(
            categories = dao.allCategories(),
            tasks = dao.allTasks(),
            subtasks = dao.allSubtasks(),
            notes = dao.allNotes(),
            quickTasksMarkdown = quickNote,
        )

    // Replaces all local data with the contents of the bundle.
    fun importReplacing(bundle: TodoImport.Bundle, onDone: () -> Unit): Job =
        viewModelScope.launch {
            // Cancel reminders and queue the existing cloud records for deletion.
            for (task in dao.allTasks()) {
                // Reminders are cancelled and record names queued before the deletes below,
                // because those steps read the rows being removed.
                reminders.cancel(task.id)
                task.recordName?.let { dao.insert(PendingDelete(it)) }
            }
            dao.allCategories().forEach { it.recordName?.let { r -> dao.insert(PendingDelete(r)) } }
            dao.allNotes().forEach { it.recordName?.let { r -> dao.insert(PendingDelete(r)) } }
            dao.deleteAllSubtasks()
            dao.deleteAllTasks()
            dao.deleteAllCategories()
            dao.deleteAllNotes()

            // The notification channel is made ready before any imported reminder is scheduled.
            reminders.ensureChannel()
            // Categories are numbered by their position in the bundle. Each task gets the id of
            // its newly inserted category, and each subtask gets the id of its newly inserted
            // task.
            for ((catIdx, cat) in bundle.categories.withIndex()) {
                val newCatId = dao.insert(
                    Category(
                        name = cat.name,
                        colorHex = cat.colorHex,
                        sortOrder = catIdx
                    )
                )
                for (t in cat.tasks) {
                    val task = Task(
                        categoryId = newCatId,
                        title = t.title,
                        dueDate = t.dueDate,
                        completed = t.isCompleted,
                        sortOrder = t.sortOrder,
                        createdAt = t.createdAt,
                        completedAt = t.completedAt,
                        repeatRule = t.repeatRule,
                    )
                    val taskId = dao.insert(task)
                    t.subtasks.forEachIndexed { i, s ->
                        dao.insert(
                            Subtask(
                                taskId = taskId,
                                title = s.title,
                                isCompleted = s.isCompleted,
                                order = i
                            )
                        )
                    }
                    // Only tasks that are not completed get a reminder.
                    if (!t.isCompleted) reminders.schedule(task.copy(id = taskId))
                }
            }
            bundle.notes.forEach { dao.insert(it) }
            changed()
            // Called only after every insert and the push request, on viewModelScope's dispatcher.
            onDone()
        }

    // Move a task to another category (placed at the top of that category).
    fun move(task: Task, category: Category): Job = viewModelScope.launch {
        // Counts completed tasks too. If the target's lowest sortOrder is 5.0, the moved task gets
        // -5.0; an empty category gives -10.0.
        val top = (tasks.value
            .filter { it.categoryId == category.id }
            .minOfOrNull { it.sortOrder }
            ?: 0.0) - 10.0
        dao.update(
            task.copy(
                categoryId = category.id,
                sortOrder = top,
            ).touched()
        )
        changed()
    }

    // Re-schedules reminders for every task.
    fun rescheduleAll(): Job = viewModelScope.launch {
        // Only reminders are touched, so no push is requested.
        reminders.ensureChannel()
        dao.allTasks().forEach { reminders.schedule(it) }
    }

    fun delete(task: Task): Job = viewModelScope.launch {
        // Cancels the reminder and removes the subtasks before the task row; the record name is
        // queued while the task is still in hand.
        reminders.cancel(task.id)
        dao.deleteSubtasks(task.id)
        task.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(task)
        changed()
    }
}
