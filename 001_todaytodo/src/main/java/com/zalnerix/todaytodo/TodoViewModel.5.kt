package com.zalnerix.todaytodo

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TodoViewModel(application: Application) : ViewModel() {
    private val db = Room.databaseBuilder(application, TodoDatabase::class.java, "todo.db")
        .fallbackToDestructiveMigration()
        .build()
    private val dao = db.todoDao()
    private val reminders = ReminderScheduler(application)

    /**
     * Collection starts at construction and stays active; readers see an empty list until the
     * first emission.
     */
    private val subtasks = dao.observeSubtasks().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun delete(subtask: Subtask) = viewModelScope.launch {
        dao.delete(subtask)
        touchParent(subtask.taskId)
    }

    /** 추가된 카테고리에는 팔레트 색을 순서대로 돌아가며 부여한다. */
    fun addCategory(name: String) = viewModelScope.launch {
        // The count is read before the insert, so the new category's order is zero-based. With a
        // six-colour palette, the seventh category (count 6) wraps back to the first colour.
        val order = dao.categoryCount()
        dao.insert(
            Category(
                name = name.trim(),
                colorHex = categoryPalette[order % categoryPalette.size],
                order = order
            )
        )
        changed()
    }

    fun rename(category: Category, name: String) = viewModelScope.launch {
        dao.update(category.copy(name = name.trim()).touched())
        changed()
    }

    fun recolor(category: Category, colorHex: String) = viewModelScope.launch {
        dao.update(category.copy(colorHex = colorHex).touched())
        changed()
    }

    fun deleteCategory(category: Category) = viewModelScope.launch {
        // 알림·서브태스크를 정리하고, 레코드 이름이 있는 행은 삭제 대기열에 올려 둔다.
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
        subtasks: List<SubtaskDraft> = emptyList()
    ) = viewModelScope.launch {
        addTaskWork(categoryId, title, dueDate, repeatRule, dao, subtasks)
    }

    fun saveTask(
        task: Task,
        title: String,
        categoryId: Long,
        dueDate: Long?,
        repeatRule: String,
        subtasks: List<SubtaskDraft>,
        pinned: Boolean = task.isPinned
    ) = viewModelScope.launch {
        saveTaskWork(categoryId, task, dao, title, dueDate, repeatRule, pinned, subtasks)
    }

    fun restore(task: Task) = viewModelScope.launch {
        restoreWork(task, dao)
    }

}
