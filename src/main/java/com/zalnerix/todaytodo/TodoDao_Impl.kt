package com.zalnerix.todaytodo

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The [TodoDao] implementation that Room's compiler would generate: each query runs on a pooled
 * connection, writes run in a transaction, and the Flows emit again when their table changes.
 */
internal class TodoDao_Impl(
  __db: RoomDatabase,
) : TodoDao {
  /**
   * Every Flow, read, write and adapter call in this class runs against this database; it is set
   * once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Each adapter is created once with the DAO and reused by every insert, update or delete of its
   * entity, always inside performSuspending's write transaction.
   */
  private val __insertAdapterOfCategory: CategoryInsertAdapter = CategoryInsertAdapter()

  private val __updateAdapterOfCategory: CategoryUpdateAdapter = CategoryUpdateAdapter()

  private val __deleteAdapterOfCategory: CategoryDeleteAdapter = CategoryDeleteAdapter()

  private val __insertAdapterOfTask: TaskInsertAdapter = TaskInsertAdapter()

  private val __updateAdapterOfTask: TaskUpdateAdapter = TaskUpdateAdapter()

  private val __deleteAdapterOfTask: TaskDeleteAdapter = TaskDeleteAdapter()

  private val __insertAdapterOfSubtask: SubtaskInsertAdapter = SubtaskInsertAdapter()

  private val __updateAdapterOfSubtask: SubtaskUpdateAdapter = SubtaskUpdateAdapter()

  private val __deleteAdapterOfSubtask: SubtaskDeleteAdapter = SubtaskDeleteAdapter()

  private val __insertAdapterOfNote: NoteInsertAdapter = NoteInsertAdapter()

  private val __updateAdapterOfNote: NoteUpdateAdapter = NoteUpdateAdapter()

  private val __deleteAdapterOfNote: NoteDeleteAdapter = NoteDeleteAdapter()

  /**
   * PendingDelete has only an insert adapter; its rows are removed by the clearPendingDelete and
   * clearPendingDeletes statements instead.
   */
  private val __insertAdapterOfPendingDelete: PendingDeleteInsertAdapter = PendingDeleteInsertAdapter()

  init {
    this.__db = __db
  }

  /**
   * Emits the current categories and queries again whenever the categories table is written; the
   * false flag means the query itself is not wrapped in a transaction.
   */
  override fun categories(): Flow<List<Category>> =
    createFlow(__db, false, arrayOf("categories")) { _connection ->
      _connection.prepare("SELECT * FROM categories ORDER BY sortOrder").use { readAll(it, ::readCategory) }
    }

  /**
   * When sortOrder ties, the task with the newest createdAt comes first.
   */
  override fun tasks(): Flow<List<Task>> =
    createFlow(__db, false, arrayOf("tasks")) { _connection ->
      _connection.prepare("SELECT * FROM tasks ORDER BY sortOrder, createdAt DESC").use { readAll(it, ::readTask) }
    }

  /**
   * The id breaks sortOrder ties, so subtasks with equal order stay in insertion order of their
   * generated ids.
   */
  override fun subtasks(): Flow<List<Subtask>> =
    createFlow(__db, false, arrayOf("subtasks")) { _connection ->
      _connection.prepare("SELECT * FROM subtasks ORDER BY sortOrder, id").use { readAll(it, ::readSubtask) }
    }

  /**
   * Lists the most recently updated note first; unlike the other Flows there is no sortOrder here.
   */
  override fun notes(): Flow<List<Note>> =
    createFlow(__db, false, arrayOf("notes")) { _connection ->
      _connection.prepare("SELECT * FROM notes ORDER BY updatedAt DESC").use { readAll(it, ::readNote) }
    }

  /**
   * Returns the row id chosen for the new category, which is the value a task's categoryId must
   * hold.
   */
  override suspend fun insert(category: Category): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategory.insertAndReturnId(_connection, category)
  }

  override suspend fun update(category: Category): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCategory.handle(_connection, category)
  }

  override suspend fun delete(category: Category): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCategory.handle(_connection, category)
  }

  override suspend fun insert(task: Task): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTask.insertAndReturnId(_connection, task)
  }

  override suspend fun update(task: Task): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTask.handle(_connection, task)
  }

  /**
   * All tasks are written in one transaction, so a failure rolls the whole list back instead of
   * leaving some tasks reordered.
   */
  override suspend fun updateAll(tasks: List<Task>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTask.handleMultiple(_connection, tasks)
  }

  override suspend fun delete(task: Task): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTask.handle(_connection, task)
  }

  override suspend fun insert(subtask: Subtask): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubtask.insertAndReturnId(_connection, subtask)
  }

  override suspend fun update(subtask: Subtask): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSubtask.handle(_connection, subtask)
  }

  override suspend fun delete(subtask: Subtask): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSubtask.handle(_connection, subtask)
  }

  override suspend fun insert(note: Note): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNote.insertAndReturnId(_connection, note)
  }

  override suspend fun update(note: Note): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfNote.handle(_connection, note)
  }

  override suspend fun delete(note: Note): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNote.handle(_connection, note)
  }

  /**
   * Unlike the other inserts this returns nothing, since pending_deletes is keyed by recordName
   * text rather than a generated id.
   */
  override suspend fun insert(pending: PendingDelete): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPendingDelete.insert(_connection, pending)
  }

  /**
   * Removes only task rows; subtasks of those tasks stay unless deleteSubtasks is called for each
   * task.
   */
  override suspend fun deleteTasks(categoryId: Long): Unit = write("DELETE FROM tasks WHERE categoryId = ?") { it.bindLong(1, categoryId) }

  override suspend fun deleteSubtasks(taskId: Long): Unit = write("DELETE FROM subtasks WHERE taskId = ?") { it.bindLong(1, taskId) }

  /**
   * Uses the same ordering as the subtasks Flow, but for one parent and as a single snapshot.
   */
  override suspend fun subtasksOf(taskId: Long): List<Subtask> =
    read("SELECT * FROM subtasks WHERE taskId = ? ORDER BY sortOrder, id", { it.bindLong(1, taskId) }) { readAll(it, ::readSubtask) }

  /**
   * COUNT(*) yields exactly one row even on an empty table, so the 0 fallback only covers a
   * statement that yields no row at all.
   */
  override suspend fun categoryCount(): Int = read("SELECT COUNT(*) FROM categories") { _stmt ->
    if (_stmt.step()) _stmt.getLong(0).toInt() else 0
  }

  /**
   * The all* reads have no ORDER BY, so row order is whatever SQLite returns.
   */
  override suspend fun allTasks(): List<Task> = read("SELECT * FROM tasks") { readAll(it, ::readTask) }

  override suspend fun allCategories(): List<Category> = read("SELECT * FROM categories") { readAll(it, ::readCategory) }

  override suspend fun allSubtasks(): List<Subtask> = read("SELECT * FROM subtasks") { readAll(it, ::readSubtask) }

  override suspend fun allNotes(): List<Note> = read("SELECT * FROM notes") { readAll(it, ::readNote) }

  override suspend fun deleteAllSubtasks(): Unit = write("DELETE FROM subtasks")

  override suspend fun deleteAllTasks(): Unit = write("DELETE FROM tasks")

  override suspend fun deleteAllCategories(): Unit = write("DELETE FROM categories")

  override suspend fun deleteAllNotes(): Unit = write("DELETE FROM notes")

  /**
   * LIMIT 1 stops at the first match and firstOrNull turns an empty result into null. The uuid is
   * compared with SQLite's default case-sensitive text comparison, so its case must match the
   * stored value.
   */
  override suspend fun categoryByUuid(uuid: String): Category? =
    read("SELECT * FROM categories WHERE uuid = ? LIMIT 1", { it.bindText(1, uuid) }) { readAll(it, ::readCategory).firstOrNull() }

  override suspend fun taskById(id: Long): Task? =
    read("SELECT * FROM tasks WHERE id = ? LIMIT 1", { it.bindLong(1, id) }) { readAll(it, ::readTask).firstOrNull() }

  override suspend fun taskByUuid(uuid: String): Task? =
    read("SELECT * FROM tasks WHERE uuid = ? LIMIT 1", { it.bindText(1, uuid) }) { readAll(it, ::readTask).firstOrNull() }

  override suspend fun categoryByRecord(name: String): Category? =
    read("SELECT * FROM categories WHERE recordName = ? LIMIT 1", { it.bindText(1, name) }) { readAll(it, ::readCategory).firstOrNull() }

  override suspend fun taskByRecord(name: String): Task? =
    read("SELECT * FROM tasks WHERE recordName = ? LIMIT 1", { it.bindText(1, name) }) { readAll(it, ::readTask).firstOrNull() }

  /**
   * Booleans are stored as 0 or 1, so dirty = 1 selects rows marked true.
   */
  override suspend fun dirtyCategories(): List<Category> = read("SELECT * FROM categories WHERE dirty = 1") { readAll(it, ::readCategory) }

  override suspend fun dirtyTasks(): List<Task> = read("SELECT * FROM tasks WHERE dirty = 1") { readAll(it, ::readTask) }

  override suspend fun pendingDeletes(): List<PendingDelete> = read("SELECT * FROM pending_deletes") { readAll(it, ::readPendingDelete) }

  /**
   * Deletes the pending row with that recordName; an unknown name changes nothing.
   */
  override suspend fun clearPendingDelete(name: String): Unit = write("DELETE FROM pending_deletes WHERE recordName = ?") { it.bindText(1, name) }

  /**
   * Clears the sync identity of every category and marks each one dirty, so all of them look
   * unsynced again; pending_deletes is left as it is.
   */
  override suspend fun resetCategorySync(): Unit = write("UPDATE categories SET recordName = NULL, changeTag = NULL, dirty = 1")

  override suspend fun resetTaskSync(): Unit = write("UPDATE tasks SET recordName = NULL, changeTag = NULL, dirty = 1")

  override suspend fun resetNoteSync(): Unit = write("UPDATE notes SET recordName = NULL, changeTag = NULL, dirty = 1")

  override suspend fun clearPendingDeletes(): Unit = write("DELETE FROM pending_deletes")

  /**
   * The from bound is inclusive, so a task due exactly at from is returned; completed tasks and
   * tasks without a due date are excluded.
   */
  override suspend fun tasksNeedingReminder(from: Long): List<Task> =
    read("SELECT * FROM tasks WHERE isCompleted = 0 AND dueDate IS NOT NULL AND dueDate >= ?", { it.bindLong(1, from) }) { readAll(it, ::readTask) }

  override suspend fun noteByUuid(uuid: String): Note? =
    read("SELECT * FROM notes WHERE uuid = ? LIMIT 1", { it.bindText(1, uuid) }) { readAll(it, ::readNote).firstOrNull() }

  override suspend fun noteByRecord(name: String): Note? =
    read("SELECT * FROM notes WHERE recordName = ? LIMIT 1", { it.bindText(1, name) }) { readAll(it, ::readNote).firstOrNull() }

  override suspend fun dirtyNotes(): List<Note> = read("SELECT * FROM notes WHERE dirty = 1") { readAll(it, ::readNote) }

  /** Runs a read-only query outside a transaction; [bind] fills its ? parameters from 1. */
  private suspend fun <R> read(_sql: String, bind: (SQLiteStatement) -> Unit = {}, block: (SQLiteStatement) -> R): R =
    performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        bind(_stmt)
        // bind runs before block because parameters must be set before the first step; use closes
        // the statement even if block throws.
        block(_stmt)
      }
    }

  /** Runs one writing statement in a transaction, so the Flows over its table emit again. */
  private suspend fun write(_sql: String, bind: (SQLiteStatement) -> Unit = {}): Unit =
    performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        bind(_stmt)
        // A single step runs a DELETE or UPDATE to completion; the row flag it returns is ignored.
        _stmt.step()
      }
    }

  /** Steps through every row, mapping each with the reader that [mapper] builds once per query. */
  private fun <T> readAll(_stmt: SQLiteStatement, mapper: (SQLiteStatement) -> (SQLiteStatement) -> T): List<T> {
    // Column lookups happen here, once, rather than for each row; a missing column throws before
    // any row is read.
    val _row: (SQLiteStatement) -> T = mapper(_stmt)
    val _result: MutableList<T> = mutableListOf()
    // step returns false after the last row, so an empty result gives an empty list.
    while (_stmt.step()) {
      _result.add(_row(_stmt))
    }
    return _result
  }

  /**
   * Returns a row reader with every column position fixed, so the same statement can be read row
   * after row without looking up names again.
   */
  private fun readCategory(_stmt: SQLiteStatement): (SQLiteStatement) -> Category {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
    val _cSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
    val _cShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
    val _cShareKey: Int = getColumnIndexOrThrow(_stmt, "shareKey")
    val _cUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
    val _cRecordName: Int = getColumnIndexOrThrow(_stmt, "recordName")
    val _cChangeTag: Int = getColumnIndexOrThrow(_stmt, "changeTag")
    val _cDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    // shareCode, shareKey, recordName and changeTag are the nullable columns and go through
    // textOrNull. dirty maps 0 to false and any other value to true, and sortOrder is read as a
    // Long and narrowed to Int.
    return { _row ->
      Category(
        id = _row.getLong(_cId),
        name = _row.getText(_cName),
        colorHex = _row.getText(_cColorHex),
        sortOrder = _row.getLong(_cSortOrder).toInt(),
        shareCode = _row.textOrNull(_cShareCode),
        shareKey = _row.textOrNull(_cShareKey),
        uuid = _row.getText(_cUuid),
        recordName = _row.textOrNull(_cRecordName),
        changeTag = _row.textOrNull(_cChangeTag),
        dirty = _row.getLong(_cDirty).toInt() != 0,
        updatedAt = _row.getLong(_cUpdatedAt),
      )
    }
  }

  /**
   * sortOrder is read with getDouble because the tasks column is REAL, unlike the integer
   * sortOrder of categories and subtasks.
   */
  private fun readTask(_stmt: SQLiteStatement): (SQLiteStatement) -> Task {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
    val _cTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _cDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
    val _cIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
    val _cSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
    val _cCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _cCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
    val _cRepeatRule: Int = getColumnIndexOrThrow(_stmt, "repeatRule")
    val _cIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
    val _cUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
    val _cRecordName: Int = getColumnIndexOrThrow(_stmt, "recordName")
    val _cChangeTag: Int = getColumnIndexOrThrow(_stmt, "changeTag")
    val _cDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    // dueDate and completedAt are nullable longs, checked with isNull before getLong; isCompleted
    // and isPinned use the same nonzero-is-true rule as dirty.
    return { _row ->
      Task(
        id = _row.getLong(_cId),
        categoryId = _row.getLong(_cCategoryId),
        title = _row.getText(_cTitle),
        dueDate = if (_row.isNull(_cDueDate)) null else _row.getLong(_cDueDate),
        isCompleted = _row.getLong(_cIsCompleted).toInt() != 0,
        sortOrder = _row.getDouble(_cSortOrder),
        createdAt = _row.getLong(_cCreatedAt),
        completedAt = if (_row.isNull(_cCompletedAt)) null else _row.getLong(_cCompletedAt),
        repeatRule = _row.getText(_cRepeatRule),
        isPinned = _row.getLong(_cIsPinned).toInt() != 0,
        uuid = _row.getText(_cUuid),
        recordName = _row.textOrNull(_cRecordName),
        changeTag = _row.textOrNull(_cChangeTag),
        dirty = _row.getLong(_cDirty).toInt() != 0,
        updatedAt = _row.getLong(_cUpdatedAt),
      )
    }
  }

  /**
   * Subtasks carry no sync columns, so only six fields are read and a subtask has no recordName or
   * dirty flag.
   */
  private fun readSubtask(_stmt: SQLiteStatement): (SQLiteStatement) -> Subtask {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
    val _cTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _cIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
    val _cSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
    val _cUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
    return { _row ->
      Subtask(
        id = _row.getLong(_cId),
        taskId = _row.getLong(_cTaskId),
        title = _row.getText(_cTitle),
        isCompleted = _row.getLong(_cIsCompleted).toInt() != 0,
        sortOrder = _row.getLong(_cSortOrder).toInt(),
        uuid = _row.getText(_cUuid),
      )
    }
  }

  private fun readNote(_stmt: SQLiteStatement): (SQLiteStatement) -> Note {
    val _cId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _cStrokeData: Int = getColumnIndexOrThrow(_stmt, "strokeData")
    val _cUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _cUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
    val _cRecordName: Int = getColumnIndexOrThrow(_stmt, "recordName")
    val _cChangeTag: Int = getColumnIndexOrThrow(_stmt, "changeTag")
    val _cDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
    // Notes have no sortOrder; updatedAt is what the notes Flow sorts by, newest first.
    return { _row ->
      Note(
        id = _row.getLong(_cId),
        title = _row.getText(_cTitle),
        strokeData = _row.getText(_cStrokeData),
        updatedAt = _row.getLong(_cUpdatedAt),
        uuid = _row.getText(_cUuid),
        recordName = _row.textOrNull(_cRecordName),
        changeTag = _row.textOrNull(_cChangeTag),
        dirty = _row.getLong(_cDirty).toInt() != 0,
      )
    }
  }

  /**
   * pending_deletes has one column, recordName, which is also its primary key.
   */
  private fun readPendingDelete(_stmt: SQLiteStatement): (SQLiteStatement) -> PendingDelete {
    val _cRecordName: Int = getColumnIndexOrThrow(_stmt, "recordName")
    return { _row -> PendingDelete(_row.getText(_cRecordName)) }
  }

  /**
   * Returns null for SQL NULL instead of reading the column as text.
   */
  private fun SQLiteStatement.textOrNull(index: Int): String? = if (isNull(index)) null else getText(index)

  companion object {
    fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
