package com.zalnerix.todaytodo

import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** The view model on a real database with a signed-out CloudSync, as the desktop start builds it. */
class TodoViewModelTest {
    private val dir: File = Files.createTempDirectory("vm").toFile()
    private val database = desktopTodoDatabase(dir)
    private val dao = database.dao()
    private val reminders = object : ReminderScheduler {
        val scheduled = mutableListOf<Long>()
        val cancelled = mutableListOf<Long>()
        override val hour = 9
        override val minute = 0
        override fun setTime(hour: Int, minute: Int) {}
        override fun ensureChannel() {}
        override fun schedule(task: Task) { scheduled += task.id }
        override fun cancel(taskId: Long) { cancelled += taskId }
    }
    private val vm = TodoViewModel(dao, reminders, CloudSync(dao, PropertiesStore(File(dir, "prefs.properties")), DesktopSignIn()))

    /** The screens keep these collected; the view model reads their current values. */
    private val screen = CoroutineScope(Dispatchers.Default).apply {
        launch { vm.categories.collect {} }
        launch { vm.tasks.collect {} }
        launch { vm.openTasks.collect {} }
    }

    @AfterTest
    fun close() {
        screen.cancel()
        vm.viewModelScope.cancel()
        database.close()
        dir.deleteRecursively()
    }

    private suspend fun settle() = withTimeout(5_000) {
        while (vm.tasks.value.toSet() != dao.allTasks().toSet() ||
            vm.openTasks.value.toSet() != vm.tasks.value.filter { !it.isCompleted }.toSet()) delay(10)
    }

    private suspend fun category(name: String): Category { settle(); return dao.allCategories().first { it.name == name } }
    private suspend fun task(title: String): Task { settle(); return dao.allTasks().first { it.title == title } }

    @Test
    fun categoriesAndTasksAreAddedReorderedMovedAndPinnedFirst() = runBlocking {
        repeat(categoryPalette.size + 1) { vm.addCategory(" List $it ").join() }
        val categories = dao.allCategories().sortedBy { it.sortOrder }
        assertEquals(categoryPalette + categoryPalette[0], categories.map { it.colorHex })
        assertEquals("List 0", categories[0].name)

        val home = categories[0].id
        vm.addTask(home, " Milk ", null, subtasks = listOf(SubtaskDraft(title = "Oat"), SubtaskDraft(title = "Soy"))).join()
        vm.addTask(home, "Bread", null).join()
        vm.addTask(home, "Eggs", null).join()
        assertEquals(listOf("Oat", "Soy"), dao.subtasksOf(task("Milk").id).map { it.title })

        vm.reorder(home, 0, 2).join()
        settle()
        val order = vm.openTasks.value.map { it.title }
        vm.saveTask(task(order[1]), order[1], home, null, "none", emptyList(), pinned = true).join()
        settle()
        assertEquals(listOf(order[1], order[0], order[2]), vm.openTasks.value.map { it.title })

        vm.move(task("Eggs"), categories[1]).join()
        assertEquals(categories[1].id, task("Eggs").categoryId)
        withTimeout(5_000) { while (vm.categories.value?.size != categories.size) delay(10) }
        vm.moveCategory(0, 1).join()
        assertEquals(listOf("List 1", "List 0"), dao.allCategories().sortedBy { it.sortOrder }.take(2).map { it.name })
    }

    @Test
    fun completingARepeatingTaskMakesTheNextOneAndRestoringTakesItBack() = runBlocking {
        vm.addCategory("Home").join()
        val due = 1_700_000_000_000L
        vm.addTask(category("Home").id, "Water plants", due, RepeatRule.DAILY.key).join()
        val first = task("Water plants")

        vm.toggle(first).join()
        settle()
        val next = vm.openTasks.value.single()
        assertEquals(due + 86_400_000L, next.dueDate)
        assertTrue(dao.taskById(first.id)!!.isCompleted)
        assertEquals(listOf(first.id), vm.doneTasksNow().map { it.id })

        vm.toggle(dao.taskById(first.id)!!).join()
        withTimeout(5_000) { while (dao.allTasks().size > 1) delay(10) }
        assertEquals(listOf(first.id), dao.allTasks().map { it.id })
        assertTrue(!dao.taskById(first.id)!!.isCompleted)

        vm.addSubtask(first.id, "Balcony").join()
        dao.update(dao.taskById(first.id)!!.copy(dirty = false))
        vm.toggle(dao.subtasksOf(first.id).single()).join()
        assertTrue(dao.subtasksOf(first.id).single().isCompleted)
        assertTrue(dao.taskById(first.id)!!.dirty)
    }

    private suspend fun TodoViewModel.doneTasksNow(): List<Task> {
        val collector = CoroutineScope(Dispatchers.Default).launch { doneTasks.collect {} }
        withTimeout(5_000) { while (doneTasks.value.isEmpty()) delay(10) }
        collector.cancel()
        return doneTasks.value
    }

    @Test
    fun deletingACategoryCancelsItsRemindersAndQueuesItsSyncedRows() = runBlocking {
        vm.addCategory("Trip").join()
        vm.addTask(category("Trip").id, "Tickets", null).join()
        vm.addTask(category("Trip").id, "Hotel", null).join()
        dao.update(task("Tickets").copy(recordName = "rec-tickets"))
        dao.update(category("Trip").copy(recordName = "rec-trip"))
        val ids = dao.allTasks().map { it.id }.toSet()

        vm.deleteCategory(category("Trip")).join()
        assertTrue(dao.allCategories().isEmpty() && dao.allTasks().isEmpty())
        assertEquals(ids, reminders.cancelled.toSet())
        assertEquals(setOf("rec-tickets", "rec-trip"), dao.pendingDeletes().map { it.recordName }.toSet())
    }

    @Test
    fun anExportImportedAgainReplacesEverything() = runBlocking {
        vm.addCategory("Work").join()
        vm.addTask(category("Work").id, "Report", 1_800_000_000_000L, subtasks = listOf(SubtaskDraft(title = "Draft"))).join()
        vm.saveNote(newUuid(), "Plan", StrokeCodec.decode("#000;6.0;1.0,2.0 3.0,4.0")).join()
        val json = vm.exportJson("- [ ] quick")
        dao.update(task("Report").copy(recordName = "rec-report"))
        vm.addCategory("Scratch").join()

        val bundle = (TodoImport.parse(json, "Quick note") as TodoImport.Result.Ok).bundle
        var done = false
        vm.importReplacing(bundle) { done = true }.join()
        assertTrue(done)
        assertEquals(listOf("Work"), dao.allCategories().map { it.name })
        val report = task("Report")
        assertEquals(1_800_000_000_000L, report.dueDate)
        assertEquals(listOf("Draft"), dao.subtasksOf(report.id).map { it.title })
        assertTrue("Plan" in dao.allNotes().map { it.title })
        assertEquals(listOf("rec-report"), dao.pendingDeletes().map { it.recordName })
        assertTrue(report.id in reminders.scheduled)
    }
}
