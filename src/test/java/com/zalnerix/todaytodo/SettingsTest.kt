/*
 * Covers the backup import flow, the calculator screen and the stored language choice on desktop.
 * Each instance builds a temp directory with a properties store, database and view model, plus a
 * Default-dispatcher scope for the import state's background work. close cancels that scope and
 * the view model's scope before the database closes, then restores the locale. The import test
 * drives ImportState step by step and polls its step with reaches, while the calculator test feeds
 * keys through a shared flow and reads the display back.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

@OptIn(ExperimentalTestApi::class)
class SettingsTest {
    private val before = Locale.getDefault()
    private val dir: File = Files.createTempDirectory("settings").toFile()
    private val prefs = PropertiesStore(File(dir, "prefs.properties"))
    private val database = desktopTodoDatabase(dir)
    private val dao = database.dao()
    private val viewModel = TodoViewModel(dao, DesktopReminders(prefs), CloudSync(dao, prefs, DesktopSignIn()))
    private val scope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun close() {
        scope.cancel()
        viewModel.viewModelScope.cancel()
        database.close()
        dir.deleteRecursively()
        Locale.setDefault(before)
    }

    /**
     * Polls the current step every 10 ms until step accepts it, throwing a timeout after 5
     * seconds.
     */
    private suspend fun ImportState.reaches(step: (ImportStep?) -> Boolean) = withTimeout(5_000) { while (!step(this@reaches.step)) delay(10) }

    @Test
    fun aBackupImportsBackThroughIntroPickerAndConfirmAndAForeignFileFails() = runBlocking {
        val home = dao.insert(Category(name = "Home", colorHex = "7357D9", sortOrder = 0))
        dao.insert(Task(categoryId = home, title = "Milk"))
        val backup = viewModel.exportJson("")
        // Scratch is added after the export, so finding only Home after the import shows that
        // applying a backup replaces the categories rather than adding to them.
        dao.insert(Category(name = "Scratch", colorHex = "248974", sortOrder = 1))

        var picked = 0
        // pick counts how often the state asks for a file, instead of opening a picker.
        val state = ImportState(viewModel, scope, "Quick note", StickerStore(DecorStorage(prefs))).apply { pick = { picked++ } }
        state.start()
        assertIs<ImportStep.Intro>(state.step)
        // Choosing from the intro must ask for a file exactly once.
        state.choose()
        assertEquals(1, picked)
        state.load(PickedFile.Text(backup))
        state.reaches { it is ImportStep.Confirm }
        val found = (state.step as ImportStep.Confirm).bundle
        // The backup holds one category and one task.
        assertEquals(1 to 1, found.categories.size to found.taskCount)
        state.apply(found)
        state.reaches { it is ImportStep.Done }
        assertEquals(listOf("Home"), dao.allCategories().map { it.name })
        assertEquals(listOf("Milk"), dao.allTasks().map { it.title })

        // JSON from another app must fail, and a cancelled pick clears the step.
        state.load(PickedFile.Text("""{"some": "other app"}"""))
        state.reaches { it is ImportStep.Failed }
        state.load(PickedFile.Cancelled)
        assertNull(state.step)
    }

    @Test
    fun theCalculatorChainsLeftToRightAndHandlesItsSpecialKeys() = runComposeUiTest {
        // A buffer of 64 lets tryEmit queue every key even when no collector is ready.
        val keys = MutableSharedFlow<String>(extraBufferCapacity = 64)
        // Under a German locale the results below still use a dot as the decimal mark; close puts
        // the locale back.
        Locale.setDefault(Locale.GERMANY)
        setContent { CalculatorScreen(onClose = {}, showTopBar = false, keys = keys) }
        fun press(vararg sequence: String): String {
            // Waits for idle before and after each key so the display reflects every press.
            waitForIdle()
            sequence.forEach { keys.tryEmit(it); waitForIdle() }
            return onAllNodesWithText("", substring = true).fetchSemanticsNodes()
                .mapNotNull { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.Text) { null }?.firstOrNull()?.text }
                // History lines ("a + b = c") come first, then the display, then the key labels.
                .first { it.isNotEmpty() && " = " !in it }
        }
        // Operators chain left to right: (2 + 3) × 4 = 20, not 14.
        assertEquals("20", press("2", "+", "3", "×", "4", "="))
        // A second operator in a row replaces the first one.
        assertEquals("10", press("C", "5", "+", "×", "2", "="))
        // Percent divides by 100, so 50 becomes 0.5, and ± then flips its sign.
        assertEquals("0.5", press("C", "5", "0", "%"))
        assertEquals("-0.5", press("±"))
        // Backspace drops the last digit, so 123 becomes 12.
        assertEquals("12", press("C", "1", "2", "3", "⌫"))
        // 1 ÷ 3 shows eight decimal places, and dividing by zero shows Error.
        assertEquals("0.33333333", press("C", "1", "÷", "3", "="))
        assertEquals("Error", press("C", "7", "÷", "0", "="))
    }

    @Test
    fun aChosenLanguageIsKeptAndApplied() {
        DesktopLanguage(prefs).set("ko")
        assertEquals(Locale.KOREAN.language, Locale.getDefault().language)
        Locale.setDefault(Locale.ENGLISH)
        val next = DesktopLanguage(prefs)
        // A new instance reads "ko" back from prefs and applies it as it is built.
        assertEquals("ko", next.current)
        assertEquals(Locale.KOREAN.language, Locale.getDefault().language)
        // Clearing the choice with null gives English, which was the default just before next was
        // built.
        next.set(null)
        assertEquals(Locale.ENGLISH, Locale.getDefault())
    }
}
