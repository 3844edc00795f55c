package com.zalnerix.todaytodo

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TodoDaoTest {
    private val dir: File = Files.createTempDirectory("todo-db").toFile()
    private val opened = mutableListOf<TodoDatabase>()

    private fun open(): TodoDao = desktopTodoDatabase(dir).also { opened += it }.dao()

    @AfterTest
    fun close() {
        opened.forEach { it.close() }
        dir.deleteRecursively()
    }

    /** Collects [flow] in the background and hands out its emissions one at a time. */
    private fun <T> CoroutineScope.emissions(flow: Flow<T>): Channel<T> {
        val channel = Channel<T>(Channel.UNLIMITED)
        launch { flow.collect { channel.send(it) } }
        return channel
    }

    /** Waits for an emission that reads as [expected]; in-between emissions may be merged. */
    private suspend fun <T, R> Channel<List<T>>.awaitList(expected: List<R>, view: (T) -> R) {
        while (receive().map(view) != expected) Unit
    }

    @Test
    fun writesToEveryTableAndTheFlowsEmitAgainInOrder() = runBlocking {
        val dao = open()
        val categories = emissions(dao.categories())
        val tasks = emissions(dao.tasks())
        val subtasks = emissions(dao.subtasks())
        val notes = emissions(dao.notes())
        withTimeout(10_000) {
            categories.awaitList(emptyList<Any>()) { it }
            tasks.awaitList(emptyList<Any>()) { it }
            subtasks.awaitList(emptyList<Any>()) { it }
            notes.awaitList(emptyList<Any>()) { it }

            val homeId = dao.insert(Category(name = "Home", colorHex = "7357D9", sortOrder = 1, shareCode = "c1"))
            dao.insert(Category(name = "Work", colorHex = "248974", sortOrder = 0))
            categories.awaitList(listOf("Work", "Home")) { it.name }

            val older = dao.insert(Task(categoryId = homeId, title = "older", createdAt = 1, dueDate = 5))
            val newer = dao.insert(Task(categoryId = homeId, title = "newer", createdAt = 2, isPinned = true))
            dao.insert(Task(categoryId = homeId, title = "last", sortOrder = 1.0, createdAt = 3))
            // Equal sortOrder: the newest first; then the higher sortOrder.
            tasks.awaitList(listOf("newer", "older", "last")) { it.title }

            val sub = dao.insert(Subtask(taskId = older, title = "b", sortOrder = 1))
            dao.insert(Subtask(taskId = older, title = "a", sortOrder = 0))
            subtasks.awaitList(listOf("a", "b")) { it.title }
            assertEquals(listOf("a", "b"), dao.subtasksOf(older).map { it.title })

            val first = dao.insert(Note(title = "first", strokeData = "#000;6.0;1.0,2.0", updatedAt = 10))
            dao.insert(Note(title = "second", strokeData = "", updatedAt = 20))
            notes.awaitList(listOf("second", "first")) { it.title }

            // Updates and deletes
            val home = dao.allCategories().first { it.id == homeId }
            dao.update(home.copy(name = "House", shareKey = "k"))
            categories.awaitList(listOf("Work", "House")) { it.name }
            assertEquals(home.copy(name = "House", shareKey = "k"), dao.categoryByUuid(home.uuid))

            val task = dao.taskById(newer)!!
            assertTrue(task.isPinned)
            dao.updateAll(listOf(task.copy(isCompleted = true, completedAt = 7, sortOrder = 2.0)))
            tasks.awaitList(listOf("older", "last", "newer")) { it.title }
            assertEquals(7L, dao.taskById(newer)!!.completedAt)

            dao.update(dao.subtasksOf(older).first { it.id == sub }.copy(isCompleted = true, sortOrder = -1))
            subtasks.awaitList(listOf("b" to true, "a" to false)) { it.title to it.isCompleted }
            dao.delete(dao.subtasksOf(older).first { it.id == sub })
            subtasks.awaitList(listOf("a")) { it.title }
            dao.deleteSubtasks(older)
            subtasks.awaitList(emptyList<Any>()) { it }

            val note = dao.allNotes().first { it.id == first }
            dao.update(note.copy(title = "renamed", updatedAt = 30))
            notes.awaitList(listOf("renamed", "second")) { it.title }
            dao.delete(note)
            notes.awaitList(listOf("second")) { it.title }

            assertEquals(listOf("older"), dao.tasksNeedingReminder(from = 5).map { it.title })
            assertEquals(emptyList(), dao.tasksNeedingReminder(from = 6))

            dao.delete(dao.taskById(older)!!)
            tasks.awaitList(listOf("last", "newer")) { it.title }
            dao.deleteTasks(homeId)
            tasks.awaitList(emptyList<Any>()) { it }
            dao.delete(dao.categoryByUuid(home.uuid)!!)
            categories.awaitList(listOf("Work")) { it.name }
            assertEquals(1, dao.categoryCount())

            dao.deleteAllCategories(); dao.deleteAllNotes()
            assertEquals(0, dao.categoryCount())
            assertEquals(emptyList(), dao.allNotes())
        }
        coroutineContext.cancelChildren()
    }

    @Test
    fun syncQueriesFindDirtyRowsAndRecordsAndResetThem() = runBlocking {
        val dao = open()
        val catId = dao.insert(Category(name = "Synced", colorHex = "000000", sortOrder = 0, recordName = "rc", changeTag = "t", dirty = false))
        dao.insert(Category(name = "Local", colorHex = "000000", sortOrder = 1))
        val taskId = dao.insert(Task(categoryId = catId, title = "synced", recordName = "rt", changeTag = "t", dirty = false))
        dao.insert(Task(categoryId = catId, title = "local"))
        val note = Note(title = "n", strokeData = "", recordName = "rn", dirty = false)
        dao.insert(note)

        assertEquals(listOf("Local"), dao.dirtyCategories().map { it.name })
        assertEquals(listOf("local"), dao.dirtyTasks().map { it.title })
        assertEquals(emptyList(), dao.dirtyNotes())
        assertEquals("Synced", dao.categoryByRecord("rc")?.name)
        assertEquals(taskId, dao.taskByRecord("rt")?.id)
        assertEquals(taskId, dao.taskByUuid(dao.taskById(taskId)!!.uuid)?.id)
        assertEquals(note.uuid, dao.noteByRecord("rn")?.uuid)
        assertEquals("n", dao.noteByUuid(note.uuid)?.title)
        assertNull(dao.taskByRecord("missing"))

        // A second queueing of the same record is ignored, not an error.
        dao.insert(PendingDelete("rx"))
        dao.insert(PendingDelete("rx"))
        dao.insert(PendingDelete("ry"))
        assertEquals(listOf("rx", "ry"), dao.pendingDeletes().map { it.recordName }.sorted())
        dao.clearPendingDelete("rx")
        assertEquals(listOf("ry"), dao.pendingDeletes().map { it.recordName })

        dao.resetCategorySync(); dao.resetTaskSync(); dao.resetNoteSync(); dao.clearPendingDeletes()
        assertEquals(2, dao.dirtyCategories().size)
        assertEquals(2, dao.dirtyTasks().size)
        assertEquals(listOf(null), dao.dirtyNotes().map { it.recordName })
        assertNull(dao.categoryByRecord("rc"))
        assertEquals(emptyList(), dao.pendingDeletes())
    }

    @Test
    fun aVersion5FileIsMigratedTo6AndKeepsItsRows() = runBlocking {
        BundledSQLiteDriver().open(File(dir, "dahaesseo.db").absolutePath).use { c ->
            c.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, colorHex TEXT NOT NULL, sortOrder INTEGER NOT NULL, uuid TEXT NOT NULL, recordName TEXT, changeTag TEXT, dirty INTEGER NOT NULL, updatedAt INTEGER NOT NULL)")
            c.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, categoryId INTEGER NOT NULL, title TEXT NOT NULL, dueDate INTEGER, isCompleted INTEGER NOT NULL, sortOrder REAL NOT NULL, createdAt INTEGER NOT NULL, completedAt INTEGER, repeatRule TEXT NOT NULL DEFAULT 'none', uuid TEXT NOT NULL DEFAULT '', recordName TEXT, changeTag TEXT, dirty INTEGER NOT NULL DEFAULT 1, updatedAt INTEGER NOT NULL DEFAULT 0)")
            c.execSQL("CREATE TABLE subtasks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, taskId INTEGER NOT NULL, title TEXT NOT NULL, isCompleted INTEGER NOT NULL, sortOrder INTEGER NOT NULL, uuid TEXT NOT NULL DEFAULT '')")
            c.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, strokeData TEXT NOT NULL, updatedAt INTEGER NOT NULL, uuid TEXT NOT NULL DEFAULT '', recordName TEXT, changeTag TEXT, dirty INTEGER NOT NULL DEFAULT 1)")
            c.execSQL("CREATE TABLE pending_deletes (recordName TEXT NOT NULL PRIMARY KEY)")
            c.execSQL("INSERT INTO categories VALUES (1, 'Old', '7357D9', 0, 'U1', 'rc', NULL, 0, 5)")
            c.execSQL("INSERT INTO tasks VALUES (1, 1, 'kept', NULL, 0, 0.5, 1, NULL, 'weekly', 'U2', NULL, NULL, 1, 5)")
            c.execSQL("INSERT INTO subtasks VALUES (1, 1, 'step', 1, 0, 'U3')")
            c.execSQL("INSERT INTO notes VALUES (1, 'memo', '', 9, 'U4', NULL, NULL, 1)")
            c.execSQL("INSERT INTO pending_deletes VALUES ('gone')")
            c.execSQL("PRAGMA user_version = 5")
        }
        val dao = open()
        val category = dao.allCategories().single()
        assertEquals(Category(1, "Old", "7357D9", 0, null, null, "U1", "rc", null, false, 5), category)
        val task = dao.allTasks().single()
        assertEquals("kept" to "weekly", task.title to task.repeatRule)
        assertEquals(false, task.isPinned)
        assertEquals(listOf("step"), dao.allSubtasks().map { it.title })
        assertEquals(listOf("memo"), dao.allNotes().map { it.title })
        assertEquals(listOf("gone"), dao.pendingDeletes().map { it.recordName })
        // The new columns take writes.
        dao.update(category.copy(shareCode = "code", shareKey = "key"))
        dao.update(task.copy(isPinned = true))
        assertEquals("code", dao.allCategories().single().shareCode)
        assertTrue(dao.allTasks().single().isPinned)
    }
}
