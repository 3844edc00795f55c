package com.zalnerix.todaytodo

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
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
}
