/*
 * Runs the share and sync screens in compose against the stub server, with a real database,
 * CloudSync and view model. Field initialisers run top to bottom, so the locale is English and the
 * stub's address is known before the temp directory, platform, database and view model are made.
 * The init block then points the share, sign-in and cloud URLs at the stub. until and shown wait
 * on the screen or the server, advancing frames and sleeping between checks, and stop undoes all
 * of it.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import com.zalnerix.todaytodo.sync.ShareApi
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** The sharing and sync screens with the real engines against the stand-ins of stubs/StubServer.java. */
@OptIn(ExperimentalTestApi::class)
class SharingUiTest {
    private val before = Locale.getDefault().also { Locale.setDefault(Locale.ENGLISH) }
    private val stub: Process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/StubServer.java", "--port", "0")
        .redirectErrorStream(true).start()
    /**
     * readLine blocks until the stub prints its port.
     */
    private val base = "http://127.0.0.1:" + stub.inputStream.bufferedReader().readLine().substringAfter("listening on ")
    private val dir: File = Files.createTempDirectory("sharing").toFile()
    private val platform = DesktopPlatform(dir)
    private val database = desktopTodoDatabase(dir)
    private val dao = database.dao()
    private val sync = CloudSync(dao, platform.prefs, platform.signIn)
    private val viewModel = TodoViewModel(dao, platform.reminders, sync)

    init {
        listOf("share", "signin", "cloud").forEach { System.setProperty("dahaesseo.$it.url", base) }
    }

    @AfterTest
    fun stop() {
        // Coroutines are cancelled before the database closes and the stub stops.
        viewModel.viewModelScope.cancel()
        database.close()
        stub.destroy()
        listOf("share", "signin", "cloud").forEach { System.clearProperty("dahaesseo.$it.url") }
        dir.deleteRecursively()
        Locale.setDefault(before)
    }

    private fun ComposeUiTest.until(done: () -> Boolean) {
        // Up to 300 checks with a 20 ms sleep each, about six seconds in all.
        repeat(300) {
            if (done()) return
            mainClock.advanceTimeByFrame()
            Thread.sleep(20)
        }
        error("the screen never got there")
    }

    /**
     * With substring set, the text need only appear somewhere inside a node's text.
     */
    private fun ComposeUiTest.shown(text: String, substring: Boolean = false) =
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun creatingAShareShowsItsLinkAndCopyPutsTheMessageOnTheClipboard() = runComposeUiTest {
        // Inserts the category and reads it back by its new id, so the effect gets the stored row.
        val category = runBlocking { dao.insert(Category(name = "Groceries", colorHex = "7357D9", sortOrder = 0)).let { id -> dao.allCategories().first { it.id == id } } }
        var copied: AnnotatedString? = null
        // A fake clipboard keeps the last copied text so the test can read it.
        val clipboard = object : ClipboardManager {
            override fun getText() = copied
            override fun setText(annotatedString: AnnotatedString) { copied = annotatedString }
        }
        setContent {
            // Entitlements is built from the platform prefs; CREATE shares the category, and
            // onPaywall does nothing here.
            CompositionLocalProvider(LocalPlatform provides platform, LocalEntitlements provides Entitlements(platform.prefs), LocalClipboardManager provides clipboard) {
                ShareActionEffect(viewModel, CategoryShareAction.CREATE to category, onDone = {}, onPaywall = {})
            }
        }
        // The link appears once the share exists on the stub, and by then its code is stored on
        // the category.
        until { shown("$base/s/", substring = true) }
        val code = runBlocking { dao.allCategories().single().shareCode }!!
        onNodeWithText("Copy link").performClick()
        until { copied != null }
        // The copied message is the category name in corner brackets, a newline, then "$base/s/"
        // followed by the code.
        assertEquals("「Groceries」\n$base/s/$code", copied!!.text)
    }

    @Test
    fun checkingAnItemSharedWithMeReachesTheOwner() {
        // The owner's list is created directly through ShareApi.
        val key = ShareApi.newKey()
        val code = runBlocking {
            ShareApi.create(key, buildJsonObject {
                put("name", "Groceries"); put("color", "#7357D9")
                putJsonArray("tasks") { addJsonObject { put("id", "T1"); put("title", "Milk"); put("done", false); putJsonArray("sub") {} } }
            })!!
        }
        // ReceivedShares is attached to the platform prefs before the section is shown.
        ReceivedShares.attach(platform.prefs)
        runComposeUiTest {
            setContent { SharedWithMeSection() }
            // Adding the fetched list makes it appear in the section.
            runBlocking { ReceivedShares.add(code, assertIs<ReceivedShares.State.Ready>(ReceivedShares.fetch(code)).list) }
            until { shown("Milk") }
            // The check ring sits left of the item's title.
            val title = onNodeWithText("Milk").fetchSemanticsNode().boundsInRoot
            // Clicks 23 dp left of the title's left edge, at its vertical centre, with dp
            // converted to px through the test density.
            onRoot().performMouseInput { click(Offset(title.left - with(density) { 23.dp.toPx() }, title.center.y)) }
            // Polls the server until the owner's fetch shows T1 checked.
            until { runBlocking { (ShareApi.fetch(code) as? ShareApi.Fetch.Ok)?.checks.orEmpty() }.any { it.key == "T1" && it.done } }
        }
        // Removes the share so ReceivedShares holds no entry for it afterwards.
        ReceivedShares.remove(code)
    }

    @Test
    fun theSyncDialogSignsInThroughTheBrowserAndShowsTheLastSync() = runComposeUiTest {
        setContent { CompositionLocalProvider(LocalPlatform provides platform) { SyncDialog(sync, onDismiss = {}) } }
        // Before sign-in the dialog reports that no one is signed in.
        until { shown("Not signed in") }
        onNodeWithText("Sign in").performClick()
        // Tapping Sign in publishes a sign-in URL and shows the syncing state.
        until { sync.signInUrl.value != null && shown("Syncing…") }
        (URL(sync.signInUrl.value).openConnection() as HttpURLConnection).responseCode
        // Once sign-in completes, the dialog shows a last sync time and sync reports that it is
        // signed in.
        until { shown("Last synced", substring = true) }
        assertTrue(sync.isSignedIn)
    }
}
