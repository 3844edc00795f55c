/*
 * Drives the memo library and drawing editor through the full app root on a real view model backed
 * by a temporary desktop database, and checks a note export on its own. Each test instance builds
 * its own temp directory, platform, database and view model as fields, and close tears them down.
 * The UI tests go through inLibrary to open the Memos screen and draw with drawStroke. They use
 * until with shown to wait for the database or the screen to catch up, because saving runs outside
 * the test's frame clock.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import java.util.Locale
import java.util.zip.InflaterInputStream
import javax.imageio.ImageIO
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/** The notes library and editor inside the app root, on a real view model and database. */
@OptIn(ExperimentalTestApi::class)
class NotesTest {
    /**
     * The default locale is switched to English as the instance is built, because every node
     * lookup below matches English labels; the previous value is kept so close can put it back.
     */
    private val before = Locale.getDefault().also { Locale.setDefault(Locale.ENGLISH) }
    private val dir: File = Files.createTempDirectory("notes").toFile()
    /**
     * Pinning the theme to "system" keeps the screen independent of the first-run theme, which
     * ThemesTest shows follows the Christmas event.
     */
    private val platform = DesktopPlatform(dir).apply { prefs.putString("theme.id", "system") }
    private val database = desktopTodoDatabase(dir)
    private val dao = database.dao()
    private val viewModel = TodoViewModel(dao, platform.reminders, CloudSync(dao, platform.prefs, platform.signIn))

    @AfterTest
    fun close() {
        // The view model's coroutines are cancelled before the database closes, so no pending
        // query runs against a closed database.
        viewModel.viewModelScope.cancel()
        database.close()
        dir.deleteRecursively()
        Locale.setDefault(before)
    }

    /**
     * Runs test inside a fresh composition of the whole app with the test platform provided, after
     * tapping Memos to reach the notes library.
     */
    private fun inLibrary(test: ComposeUiTest.() -> Unit) = runComposeUiTest {
        setContent { CompositionLocalProvider(LocalPlatform provides platform) { DaHaesseoApp(viewModel) } }
        onNodeWithContentDescription("Memos").performClick()
        test()
    }

    /**
     * Polls done up to 250 times, advancing the compose clock one frame and sleeping 20 ms of real
     * time between checks so background database work can finish; that gives roughly five seconds
     * before the test fails.
     */
    private fun ComposeUiTest.until(done: () -> Boolean) {
        repeat(250) {
            if (done()) return
            mainClock.advanceTimeByFrame()
            Thread.sleep(20)
        }
        error("the screen never got there")
    }

    private fun ComposeUiTest.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Drags across the canvas, which fills the page below the "Clear all" toolbar. */
    private fun ComposeUiTest.drawStroke(dy: Float) {
        // Each stroke starts 200 px from the left and dy below the toolbar, then moves in eight
        // steps of 20 px right and 6 px down, ending 160 px right and 48 px lower; strokes at dy
        // 60 and 160 therefore cover separate bands.
        val toolbar = onNodeWithText("Clear all").fetchSemanticsNode().boundsInRoot
        val start = Offset(200f, toolbar.bottom + dy)
        onRoot().performMouseInput {
            moveTo(start)
            press()
            repeat(8) { moveTo(start + Offset(20f * (it + 1), 6f * (it + 1))) }
            release()
        }
    }

    @Test
    fun aNewNoteIsDrawnSavedAndReopenedWithItsStrokes() = inLibrary {
        onNodeWithContentDescription("New memo").performClick()
        onAllNodes(hasSetTextAction())[0].performTextInput("Plan")
        drawStroke(60f)
        drawStroke(160f)
        onNodeWithText("Save").performClick()
        // Saving is asynchronous, so the test waits until the only stored note carries the typed
        // title before it decodes the strokes.
        until { runBlocking { dao.allNotes() }.singleOrNull()?.title == "Plan" }
        // The two drags must come back as exactly two decoded strokes.
        assertEquals(2, StrokeCodec.decode(runBlocking { dao.allNotes() }.single().strokeData).size)

        onNodeWithText("Close").performClick()
        // The library is back once the title is listed and the editor's "Clear all" toolbar is
        // gone.
        until { shown("Plan") && !shown("Clear all") }
        onNodeWithText("Plan").performClick()
        // Reopening the note shows it in its saved state.
        until { shown("Saved") }
    }

    @Test
    fun closingWithUnsavedStrokesAsksFirst() = inLibrary {
        onNodeWithContentDescription("New memo").performClick()
        drawStroke(80f)
        // Closing with a drawn but unsaved stroke must prompt instead of closing.
        onNodeWithText("Close").performClick()
        until { shown("Discard changes?") }
        onNodeWithText("Discard").performClick()
        until { shown("Memos") && !shown("Discard changes?") }
        // Discarding leaves nothing in the database.
        assertTrue(runBlocking { dao.allNotes() }.isEmpty())
    }

    @Test
    fun pastTheFreeCapANewNoteOpensThePaywall() {
        // The trial start is set eight days back (8 × 86,400,000 ms).
        platform.prefs.putString("trial.start", (System.currentTimeMillis() - 8 * 86_400_000L).toString())
        // The trial-ended prompt has already been seen today.
        platform.prefs.putString("trial.endPromptDay", java.time.LocalDate.now().toString())
        // Filling the database with exactly FreeTier.MEMO_LIMIT notes puts the library at the cap
        // before the app is shown.
        runBlocking { repeat(FreeTier.MEMO_LIMIT) { dao.insert(Note(title = "Note $it", strokeData = "000000;3.5;1.0,1.0 5.0,5.0")) } }
        inLibrary {
            until { shown("Note 0") }
            onNodeWithContentDescription("New memo").performClick()
            until { shown("Keep more memos") }
            // The paywall opens in place of the editor, whose "Clear all" toolbar must not appear.
            assertTrue(!shown("Clear all"))
        }
    }

    @Test
    fun aNoteRendersAsAPdfWithItsStrokesAndAsAJpeg() {
        // Two strokes separated by "|": the first has two points and the second has three, with
        // the points separated by spaces.
        val strokes = StrokeCodec.decode("000000;3.5;10.0,10.0 200.0,80.0|D94F70;3.5;30.0,120.0 60.0,40.0 90.0,130.0")
        val pdf = assertNotNull(NoteExport.render(strokes, "Plan", NoteFileType.PDF))
        assertEquals("%PDF", String(pdf, 0, 4))
        // ISO-8859-1 maps each byte to one character, so an index found in this text is also a
        // byte offset into pdf.
        val text = String(pdf, Charsets.ISO_8859_1)
        val start = text.indexOf("stream\n") + "stream\n".length
        // Inflates the first stream in the file, which the test reads as the page's drawing
        // commands.
        val content = InflaterInputStream(ByteArrayInputStream(pdf, start, pdf.size - start)).readBytes().decodeToString()
        // Each stroke begins with one move (" m"), giving 2 in all, and each later point adds one
        // line (" l"), giving 1 + 2 = 3.
        assertEquals(2, content.lines().count { it.endsWith(" m") })
        assertEquals(3, content.lines().count { it.endsWith(" l") })

        val jpeg = assertNotNull(NoteExport.render(strokes, "Plan", NoteFileType.JPG))
        val image = assertNotNull(ImageIO.read(ByteArrayInputStream(jpeg)))
        // The exported JPEG is landscape, wider than it is tall.
        assertTrue(image.width > image.height)
    }
}
