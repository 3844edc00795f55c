/*
 * Runs two simulated devices against a stub server started as a separate Java process, each with
 * its own database, preferences file and CloudSync, and checks that rows, edits, deletes, merges
 * and sign-outs work through one shared account. The server prints its chosen port on its first
 * output line; the test reads it and points the sign-in and cloud URLs at it through system
 * properties before any device is built. A device signs in by starting signIn, waiting for the
 * published sign-in URL and fetching it as a browser would.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.CloudSync
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Two devices, each with its own database and CloudSync, signed in to one account on the stubs/ server. */
class CloudSyncTest {
    private val dir: File = Files.createTempDirectory("sync").toFile()
    /**
     * Port 0 lets the server pick a free port; stderr is merged into stdout so the first line read
     * below is the server's first output, whichever stream it uses.
     */
    private val stub: Process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/StubServer.java", "--port", "0")
        .redirectErrorStream(true).start()
    /**
     * readLine blocks until the server prints its first line, so no device can be built before the
     * server is listening.
     */
    private val base = "http://127.0.0.1:" + stub.inputStream.bufferedReader().readLine().substringAfter("listening on ")
    private val databases = mutableListOf<TodoDatabase>()

    /**
     * Devices are only built inside the tests, after this block has run, so every CloudSync sees
     * the stub URLs.
     */
    init {
        System.setProperty("dahaesseo.signin.url", base)
        System.setProperty("dahaesseo.cloud.url", base)
    }

    @AfterTest
    fun stop() {
        // Databases are closed before the directory holding their files is deleted.
        databases.forEach { it.close() }
        stub.destroy()
        listOf("signin", "cloud").forEach { System.clearProperty("dahaesseo.$it.url") }
        dir.deleteRecursively()
    }

    private inner class Device(name: String) {
        val prefs = PropertiesStore(File(dir, "$name.properties"))
        /**
         * Each database is added to databases so that stop closes it.
         */
        val dao = desktopTodoDatabase(File(dir, name).apply { mkdirs() }).also { databases += it }.dao()
        val sync = CloudSync(dao, prefs, DesktopSignIn())

        /** Signs in the way a user's browser does: it opens the bridge link and follows it back. */
        fun signInNow() = runBlocking {
            // signIn runs as its own coroutine because it only finishes once the link it publishes
            // has been opened.
            val job = launch { sync.signIn() }
            val url = sync.signInUrlWhenShown()
            // The blocking HTTP request runs on the IO dispatcher so it does not hold the
            // runBlocking thread while the sign-in coroutine waits for it.
            launch(Dispatchers.IO) { (URL(url).openConnection() as HttpURLConnection).responseCode }
            job.join()
        }

        private suspend fun CloudSync.signInUrlWhenShown(): String {
            // Checks every 10 ms until signIn has published a URL.
            while (signInUrl.value == null) delay(10)
            return signInUrl.value!!
        }

        /**
         * Sets dirty and a fresh updatedAt, the way an edit made in the app would; dirty is also
         * what dirtyTasks reports.
         */
        suspend fun edit(task: Task, title: String) = dao.update(task.copy(title = title, dirty = true, updatedAt = System.currentTimeMillis()))
        /**
         * single() throws unless exactly one task exists, so each call also checks that no
         * duplicate row was made.
         */
        suspend fun task(): Task = dao.allTasks().single()
    }

    @Test
    fun rowsMadeOnOneDeviceAppearOnTheOtherAndEditsAndDeletesTravelBack() = runBlocking {
        val a = Device("a").apply { signInNow() }
        val b = Device("b").apply { signInNow() }
        val categoryId = a.dao.insert(Category(name = "Home", colorHex = "#FF8800", sortOrder = 0))
        val taskId = a.dao.insert(Task(categoryId = categoryId, title = "Milk", dueDate = 1_700_000_000_000))
        a.dao.insert(Subtask(taskId = taskId, title = "Oat", sortOrder = 0))
        a.dao.insert(Subtask(taskId = taskId, title = "Soy", isCompleted = true, sortOrder = 1))
        a.dao.insert(Note(title = "Plan", strokeData = "#000;6.0;1.0,2.0 3.0,4.0"))
        // a uploads first and b downloads after, so b ends up holding exactly what a sent.
        a.sync.syncNow()
        b.sync.syncNow()

        assertEquals(CloudSync.Status.Idle::class, b.sync.status.value::class)
        assertEquals("Home" to "#FF8800", b.dao.allCategories().single().let { it.name to it.colorHex })
        val task = b.task()
        // The category id is compared with b's own category row, not with categoryId from a's
        // database.
        assertEquals(Triple("Milk", 1_700_000_000_000L, b.dao.allCategories().single().id), Triple(task.title, task.dueDate, task.categoryId))
        assertEquals(listOf("Oat" to false, "Soy" to true), b.dao.subtasksOf(task.id).map { it.title to it.isCompleted })
        val note = b.dao.allNotes().single()
        assertEquals("Plan", note.title)
        assertTrue(b.dao.dirtyTasks().isEmpty() && b.dao.dirtyNotes().isEmpty())

        b.edit(task, "Milk x2")
        // The note's recordName is queued before the row is deleted; after b's sync the queue must
        // be empty.
        b.dao.insert(PendingDelete(note.recordName!!))
        b.dao.delete(note)
        b.sync.syncNow()
        a.sync.syncNow()
        assertEquals("Milk x2", a.task().title)
        assertEquals(2, a.dao.subtasksOf(a.task().id).size)
        assertTrue(a.dao.allNotes().isEmpty())
        assertTrue(b.dao.pendingDeletes().isEmpty())
    }

    @Test
    fun aStaleWriteMergesWithTheServerCopyIntoOneRow() = runBlocking {
        val a = Device("a").apply { signInNow() }
        val b = Device("b").apply { signInNow() }
        val categoryId = a.dao.insert(Category(name = "Work", colorHex = "#3366FF", sortOrder = 0))
        a.dao.insert(Task(categoryId = categoryId, title = "Report"))
        a.dao.insert(Note(title = "Sketch", strokeData = "#000;6.0;1.0,2.0 3.0,4.0"))
        a.sync.syncNow()
        b.sync.syncNow()

        a.edit(a.task(), "Report by Monday")
        a.dao.update(a.dao.allNotes().single().let { it.copy(strokeData = it.strokeData + "|#F00;6.0;50.0,50.0 90.0,90.0", dirty = true) })
        a.sync.syncNow()
        // The pause ensures b's updatedAt is later than a's, so b's title should win on both
        // devices while the strokes from all three colours are kept.
        Thread.sleep(5)
        b.edit(b.task(), "Report by Friday")
        b.dao.update(b.dao.allNotes().single().let { it.copy(strokeData = it.strokeData + "|#00F;6.0;200.0,10.0 240.0,30.0", dirty = true) })
        b.sync.syncNow()
        a.sync.syncNow()

        for (device in listOf(a, b)) {
            assertEquals("Report by Friday", device.task().title)
            assertEquals(setOf("#000", "#F00", "#00F"), StrokeCodec.decode(device.dao.allNotes().single().strokeData).map { it.colorHex }.toSet())
            assertTrue(device.dao.dirtyTasks().isEmpty() && device.dao.dirtyNotes().isEmpty())
        }
    }

    @Test
    fun signingOutResetsTheRowsAndTheNextSignInUploadsThemAgain() = runBlocking {
        val a = Device("a").apply { signInNow() }
        val categoryId = a.dao.insert(Category(name = "Trip", colorHex = "#22AA55", sortOrder = 0))
        a.dao.insert(Task(categoryId = categoryId, title = "Tickets"))
        a.sync.syncNow()
        assertTrue(a.dao.dirtyCategories().isEmpty())

        a.sync.signOut()
        a.sync.syncNow()
        assertEquals(CloudSync.Status.SignedOut, a.sync.status.value)
        // After sign-out the task has lost its recordName and is dirty again, and the category is
        // dirty too, so the next sign-in uploads both.
        assertEquals(listOf(null), a.dao.dirtyTasks().map { it.recordName })
        assertEquals(1, a.dao.dirtyCategories().size)

        a.signInNow()
        assertTrue(a.dao.dirtyCategories().isEmpty() && a.dao.dirtyTasks().isEmpty())
        val b = Device("b").apply { signInNow() }
        assertEquals(listOf("Tickets"), b.dao.allTasks().map { it.title })
    }

    @Test
    fun aRefusedSessionAsksToSignInAgain() = runBlocking {
        val a = Device("a")
        // A session the stub never issued: the sync is refused, and the status asks for sign-in
        // instead of reporting an error.
        a.prefs.putString("ck.session", "not-issued-by-the-bridge")
        a.sync.syncNow()
        assertEquals(CloudSync.Status.NeedsSignIn, a.sync.status.value)
    }
}
