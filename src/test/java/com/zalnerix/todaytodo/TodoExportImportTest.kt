package com.zalnerix.todaytodo

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class TodoExportImportTest {
    @Test
    fun aBackupReadsBackWithTasksSubtasksRepeatsPinsMemosAndTheQuickMemo() {
        val home = Category(id = 1, name = "Home", colorHex = "7357D9", sortOrder = 1)
        val work = Category(id = 2, name = "Work", colorHex = "#248974", sortOrder = 0)
        val tasks = listOf(
            Task(id = 10, categoryId = 1, title = "water plants", repeatRule = "weekday", isPinned = true, createdAt = 1_000, dueDate = 86_400_000),
            Task(id = 11, categoryId = 1, title = "birthday", repeatRule = "yearly", isCompleted = true, completedAt = 5_000, createdAt = 2_000),
            Task(id = 12, categoryId = 2, title = "report", sortOrder = 1.5, createdAt = 3_000),
        )
        val subtasks = listOf(
            Subtask(id = 1, taskId = 10, title = "second", sortOrder = 1, isCompleted = true),
            Subtask(id = 2, taskId = 10, title = "first", sortOrder = 0),
        )
        val memo = Note(id = 3, title = "sketch", strokeData = "#D84A66;4.0;10.0,10.0 30.0,50.0", updatedAt = 7_000)
        val json = TodoExport.build(listOf(home, work), tasks, subtasks, listOf(memo), quickNote = "000000;6.0;0.0,0.0 5.0,5.0")

        val bundle = assertIs<TodoImport.Result.Ok>(TodoImport.parse(json, quickNoteTitle = "Quick memo")).bundle
        assertEquals(listOf("Work" to "248974", "Home" to "7357D9"), bundle.categories.map { it.name to it.colorHex })
        assertEquals(3, bundle.taskCount)
        val (plants, birthday) = bundle.categories[1].tasks
        assertEquals(
            TodoImport.PendingTask("water plants", 86_400_000, false, 1_000, null, "weekday", 0.0,
                listOf(TodoImport.PendingSubtask("first", false), TodoImport.PendingSubtask("second", true)), isPinned = true),
            plants,
        )
        assertEquals(listOf("yearly", "true", "5000", "false"),
            listOf(birthday.repeatRule, "${birthday.isCompleted}", "${birthday.completedAt}", "${birthday.isPinned}"))
        assertEquals(1.5, bundle.categories[0].tasks.single().sortOrder)

        // Memos are moved to the page margin; the quick memo takes the given title.
        assertEquals(listOf("sketch", "Quick memo"), bundle.notes.map { it.title })
        val sketch = StrokeCodec.decode(bundle.notes[0].strokeData).single()
        assertEquals("D84A66" to listOf(24f to 24f, 44f to 64f), sketch.colorHex to sketch.points.map { it.x to it.y })
        assertEquals(7_000, bundle.notes[0].updatedAt)
    }

    @Test
    fun aFileThatIsNotOurBackupIsToldApart() {
        assertEquals(TodoImport.Result.NotOurFile, TodoImport.parse("""{"format":"other","categories":[]}""", "q"))
        // Our marker with nothing to bring in counts as not ours too.
        assertEquals(TodoImport.Result.NotOurFile, TodoImport.parse("""{"format":"dahaesseo-export","tasks":[]}""", "q"))
        assertEquals(TodoImport.Result.Unreadable, TodoImport.parse("not json", "q"))
    }
}
