/*
 * Declares the Room queries for categories, tasks, subtasks, notes and queued deletions. Flow
 * queries stream whole ordered tables and emit again when those tables change, while suspend
 * functions do one-shot reads and writes. Sync code works through uuid and recordName lookups, the
 * dirty flag and the pending_deletes table, and the reset functions clear that sync state so every
 * row is sent again.
 */
package com.zalnerix.todaytodo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TodoDao {
    /**
     * Equal sortOrder values come back in no defined order, since the query sorts on that column
     * alone.
     */
    @Query("SELECT * FROM categories ORDER BY sortOrder")
    fun categories(): Flow<List<Category>>

    /**
     * Within one sortOrder, newer tasks come first because createdAt is sorted descending.
     */
    @Query("SELECT * FROM tasks ORDER BY sortOrder, createdAt DESC")
    fun tasks(): Flow<List<Task>>

    // 카테고리
    @Insert
    suspend fun insert(category: Category): Long

    @Update
    suspend fun update(category: Category)

    @Delete
    suspend fun delete(category: Category)

    /**
     * Only tasks are removed here; their subtasks go separately through deleteSubtasks, one taskId
     * per call.
     */
    @Query("DELETE FROM tasks WHERE categoryId = :categoryId")
    suspend fun deleteTasks(categoryId: Long)

    /**
     * Returns the new row's SQLite rowid, which for an integer primary key is the generated id.
     */
    @Insert
    suspend fun insert(task: Task): Long

    /**
     * Rows are matched by primary key; an object whose key has no matching row changes nothing.
     */
    @Update
    suspend fun update(task: Task)

    // 여러 할일을 한 번에 갱신한다.
    @Update
    suspend fun updateAll(tasks: List<Task>)

    @Delete
    suspend fun delete(task: Task)

    // 하위 할일
    @Query("SELECT * FROM subtasks ORDER BY sortOrder, id")
    fun subtasks(): Flow<List<Subtask>>

    /**
     * Uses the same order as subtasks(), with id breaking sortOrder ties so repeated reads list
     * rows identically.
     */
    @Query("SELECT * FROM subtasks WHERE taskId = :taskId ORDER BY sortOrder, id")
    suspend fun subtasksOf(taskId: Long): List<Subtask>

    @Insert
    suspend fun insert(subtask: Subtask): Long

    @Update
    suspend fun update(subtask: Subtask)

    @Delete
    suspend fun delete(subtask: Subtask)

    @Query("DELETE FROM subtasks WHERE taskId = :taskId")
    suspend fun deleteSubtasks(taskId: Long)

    // 메모
    @Query("SELECT * FROM notes ORDER BY updatedAt DESC")
    fun notes(): Flow<List<Note>>

    @Insert
    suspend fun insert(note: Note): Long

    @Update
    suspend fun update(note: Note)

    @Delete
    suspend fun delete(note: Note)

    // 카테고리 개수
    @Query("SELECT COUNT(*) FROM categories")
    suspend fun categoryCount(): Int

    // 모든 행 읽기 / 모두 비우기
    @Query("SELECT * FROM tasks") suspend fun allTasks(): List<Task>
    @Query("SELECT * FROM categories") suspend fun allCategories(): List<Category>
    @Query("SELECT * FROM subtasks") suspend fun allSubtasks(): List<Subtask>
    @Query("SELECT * FROM notes") suspend fun allNotes(): List<Note>
    /**
     * Run in the listed order, these clear subtasks before tasks and tasks before categories.
     */
    @Query("DELETE FROM subtasks") suspend fun deleteAllSubtasks()
    @Query("DELETE FROM tasks") suspend fun deleteAllTasks()
    @Query("DELETE FROM categories") suspend fun deleteAllCategories()
    @Query("DELETE FROM notes") suspend fun deleteAllNotes()

    // 동기화 — uuid·레코드 이름으로 조회, 변경된(dirty) 행, 삭제 대기
    @Query("SELECT * FROM categories WHERE uuid = :uuid LIMIT 1")
    suspend fun categoryByUuid(uuid: String): Category?

    @Query("SELECT * FROM tasks WHERE id = :id LIMIT 1")
    suspend fun taskById(id: Long): Task?

    @Query("SELECT * FROM tasks WHERE uuid = :uuid LIMIT 1")
    suspend fun taskByUuid(uuid: String): Task?

    @Query("SELECT * FROM categories WHERE recordName = :name LIMIT 1")
    suspend fun categoryByRecord(name: String): Category?

    @Query("SELECT * FROM tasks WHERE recordName = :name LIMIT 1")
    suspend fun taskByRecord(name: String): Task?

    @Query("SELECT * FROM categories WHERE dirty = 1")
    suspend fun dirtyCategories(): List<Category>

    @Query("SELECT * FROM tasks WHERE dirty = 1")
    suspend fun dirtyTasks(): List<Task>

    @Query("SELECT * FROM pending_deletes")
    suspend fun pendingDeletes(): List<PendingDelete>

    /**
     * With IGNORE, an insert that violates a uniqueness constraint is skipped silently instead of
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(pending: PendingDelete)

    /**
     * Drops every queued delete carrying that record name; pendingDeletes then returns only what
     * remains.
     */
    @Query("DELETE FROM pending_deletes WHERE recordName = :name")
    suspend fun clearPendingDelete(name: String)

    // 레코드 이름·변경 태그를 지우고 모든 행을 변경됨으로 표시한다. 삭제 대기는 모두 비운다.
    @Query("UPDATE categories SET recordName = NULL, changeTag = NULL, dirty = 1")
    suspend fun resetCategorySync()

    @Query("UPDATE tasks SET recordName = NULL, changeTag = NULL, dirty = 1")
    suspend fun resetTaskSync()

    @Query("UPDATE notes SET recordName = NULL, changeTag = NULL, dirty = 1")
    suspend fun resetNoteSync()

    @Query("DELETE FROM pending_deletes")
    suspend fun clearPendingDeletes()

    // 알림 재등록 대상: 완료 안 됐고 마감일이 있으며 기준 시각 이후인 할일.
    @Query("SELECT * FROM tasks WHERE isCompleted = 0 AND dueDate IS NOT NULL AND dueDate >= :from")
    suspend fun tasksNeedingReminder(from: Long): List<Task>

    @Query("SELECT * FROM notes WHERE uuid = :uuid LIMIT 1")
    suspend fun noteByUuid(uuid: String): Note?

    @Query("SELECT * FROM notes WHERE recordName = :name LIMIT 1")
    suspend fun noteByRecord(name: String): Note?

    @Query("SELECT * FROM notes WHERE dirty = 1")
    suspend fun dirtyNotes(): List<Note>
}
