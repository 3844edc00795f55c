package com.zalnerix.todaytodo

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.moveTo
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/** The app root on a real view model and database, as the desktop start builds them. */
@OptIn(ExperimentalTestApi::class)
class DashboardTest {
    private val before = Locale.getDefault().also { Locale.setDefault(Locale.ENGLISH) }
    private val dir: File = Files.createTempDirectory("dashboard").toFile()
    private val platform = DesktopPlatform(dir).apply { prefs.putString("theme.id", "system") }
    private val database = desktopTodoDatabase(dir)
    private val dao = database.dao()
    private val viewModel = TodoViewModel(dao, platform.reminders, CloudSync(dao, platform.prefs, platform.signIn))
    private val home = runBlocking { dao.insert(Category(name = "Home", colorHex = "7357D9", sortOrder = 0)) }
    private val work = runBlocking { dao.insert(Category(name = "Work", colorHex = "248974", sortOrder = 1)) }

    init {
        runBlocking {
            dao.insert(Task(categoryId = home, title = "Milk"))
            dao.insert(Task(categoryId = home, title = "Old news", isCompleted = true, completedAt = 1L))
        }
    }

    @AfterTest
    fun close() {
        // The view model's collectors stop before the database they read from closes.
        viewModel.viewModelScope.cancel()
        database.close()
        dir.deleteRecursively()
        Locale.setDefault(before)
    }

    private fun app(test: ComposeUiTest.() -> Unit) = runComposeUiTest {
        setContent { CompositionLocalProvider(LocalPlatform provides platform) { DaHaesseoApp(viewModel) } }
        test()
    }

    /** Lets frames pass until [done], while the view model and the database work in real time. */
    private fun ComposeUiTest.until(done: () -> Boolean) {
        repeat(250) {
            if (done()) return
            mainClock.advanceTimeByFrame()
            Thread.sleep(20)
        }
        error("the screen never got there")
    }

    private fun ComposeUiTest.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun milk() = runBlocking { dao.allTasks().first { it.title == "Milk" } }

    @Test
    fun theCardsListOpenTasksAndACompletionCanBeUndone() = app {
        until { shown("Milk") && shown("Work") }
        assertEquals(false, shown("Old news"))

        // The check ring sits left of the row's text.
        val text = onNodeWithText("Milk").fetchSemanticsNode().boundsInRoot
        onRoot().performMouseInput { click(Offset(text.left - with(density) { 25.dp.toPx() }, text.center.y)) }
        until { milk().isCompleted && !shown("Milk") && shown("Undo") }

        onNodeWithText("Undo").performClick()
        until { !milk().isCompleted && shown("Milk") }
    }

    @Test
    fun aTaskDroppedOnAnotherCardMovesThere() = app {
        until { shown("Milk") && shown("No tasks yet") }
        val from = onNodeWithText("Milk").fetchSemanticsNode().boundsInRoot.center
        val to = onNodeWithText("No tasks yet").fetchSemanticsNode().boundsInRoot.center
        // A touch lifts the row after a long press, and the drag carries it over the other card.
        onNodeWithText("Milk").performTouchInput {
            down(center)
            advanceEventTime(800)
            repeat(10) { moveBy((to - from) / 10f) }
            up()
        }
        until { milk().categoryId == work }
    }

    private fun ComposeUiTest.top(text: String, substring: Boolean = false) =
        onNodeWithText(text, substring = substring).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun aRowThatComesToShowAnotherTaskSwipesOpenForThatTask() = app {
        runBlocking { dao.insert(Task(categoryId = home, title = "Bread", sortOrder = 1.0)) }
        until { shown("Milk") && shown("Bread") }
        val row = onNodeWithText("Milk").fetchSemanticsNode().boundsInRoot
        // The pointer passes over the first row, then Milk is done and that row shows Bread.
        onRoot().performMouseInput { moveTo(row.center) }
        runBlocking { dao.update(milk().copy(isCompleted = true, completedAt = 2L)) }
        until { !shown("Milk") && top("Bread") == row.top }
        val pills = onAllNodesWithContentDescription("Delete").fetchSemanticsNodes().size
        // A swipe to the left from the row's left padding opens its delete pill.
        onRoot().performTouchInput {
            down(Offset(row.left - with(density) { 46.dp.toPx() }, row.center.y))
            repeat(10) { moveBy(Offset(-15f, 0f)) }
            up()
        }
        until { onAllNodesWithContentDescription("Delete").fetchSemanticsNodes().size > pills }
    }

    @Test
    fun aRowDropsWhereThePreviewShowedAfterTheRowsChangedHeight() = app {
        runBlocking { listOf("Eggs", "Rice", "Salt", "Tea").forEachIndexed { i, t -> dao.insert(Task(categoryId = home, title = t, sortOrder = i + 1.0)) } }
        until { shown("Tea") }
        val step = top("Rice") - top("Eggs")
        // The pointer passes over Eggs; then Milk gets a title on two lines, so every row step grows.
        onRoot().performMouseInput { moveTo(onNodeWithText("Eggs").fetchSemanticsNode().boundsInRoot.center) }
        runBlocking { dao.update(milk().copy(title = "Milk " + "and more milk ".repeat(30))) }
        until { top("Eggs") - top("Milk", substring = true) > step * 1.2f }
        val grown = top("Eggs") - top("Milk", substring = true)
        // Between one and a half old steps and one and a half new ones: one slot down in the preview.
        onNodeWithText("Eggs").performTouchInput {
            down(center)
            advanceEventTime(800)
            repeat(10) { moveBy(Offset(0f, (step + grown) * 0.75f / 10f)) }
            up()
        }
        until { runBlocking { dao.allTasks().filter { !it.isCompleted }.sortedBy { it.sortOrder }.map { it.title.take(4) } } == listOf("Milk", "Rice", "Eggs", "Salt", "Tea") }
    }
}
