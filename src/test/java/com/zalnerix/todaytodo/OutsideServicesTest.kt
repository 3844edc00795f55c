/*
 * Starts the stub server as a separate Java process for each test instance and runs the desktop
 * updater, sign-in, checkout and license check against it over local HTTP. The stub offers a
 * release file written into a temp directory as version 2.0.0. The other services are pointed at
 * the stub through system properties, which stop clears again. Each test body runs inside
 * runBlocking.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.LicenseBook
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Runs the launchers and the updater against the stand-ins of stubs/StubServer.java. */
class OutsideServicesTest {
    private val dir: File = Files.createTempDirectory("services").toFile()
    private val release = File(dir, "TodayTodo-2.0.0.msi").apply { writeText("the new release") }
    /**
     * Port 0 lets the stub take a free port, and the java launcher runs the single source file
     * directly.
     */
    private val stub: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path, "stubs/StubServer.java",
        "--port", "0", "--update-version", "2.0.0", "--update-file", release.path,
    ).redirectErrorStream(true).start()
    /**
     * readLine blocks until the stub prints its first line, and the text after "listening on " is
     * appended to the host as the port.
     */
    private val base = "http://127.0.0.1:" + stub.inputStream.bufferedReader().readLine().substringAfter("listening on ")

    @AfterTest
    fun stop() {
        stub.destroy()
        listOf("signin", "checkout", "license").forEach { System.clearProperty("dahaesseo.$it.url") }
        dir.deleteRecursively()
    }

    /** What a browser does with [url]: follow it, and report the final page's status. */
    private fun browse(url: String): Int = (URL(url).openConnection() as HttpURLConnection).responseCode

    @Test
    fun theUpdaterOffersOnlyANewerReleaseAndInstallsOnlyAVerifiedFile() = runBlocking {
        val opened = mutableListOf<File>()
        // Every updater shares the downloads directory and adds each file it would open to opened
        // instead of launching it.
        fun updater(version: String) = DesktopUpdater(version, base, File(dir, "downloads").apply { mkdirs() }) { opened += it }

        // The same version and a newer current version get no update; only 1.9.9 is offered 2.0.0,
        // with the size of the release file.
        assertNull(updater("2.0.0").check())
        assertNull(updater("2.1").check())
        val update = assertNotNull(updater("1.9.9").check())
        assertEquals("2.0.0" to release.length(), update.version to update.size)

        val progress = mutableListOf<Float>()
        // With the sha256 replaced, install returns false and opens nothing.
        assertFalse(updater("1.9.9").install(update.copy(sha256 = "0".repeat(64))) {})
        assertTrue(opened.isEmpty())
        assertTrue(updater("1.9.9").install(update) { progress += it })
        // Reported progress ends at 1.
        assertEquals(1f, progress.last())
        assertEquals("the new release", opened.single().readText())
    }

    @Test
    fun signInReturnsTheBridgeTokenAndCheckoutStaysUnpaid() = runBlocking {
        System.setProperty("dahaesseo.signin.url", base)
        System.setProperty("dahaesseo.checkout.url", base)
        // browse blocks its thread, so it runs on the IO dispatcher rather than on the one thread
        // runBlocking uses for signIn.
        val token = DesktopSignIn().signIn { url -> launch(kotlinx.coroutines.Dispatchers.IO) { browse(url) } }
        assertTrue(token!!.isNotBlank())

        val purchase = DesktopPurchase()
        val pages = mutableListOf<Int>()
        val order = purchase.buy { url ->
            launch(kotlinx.coroutines.Dispatchers.IO) {
                pages += browse(url)
                // Cancelling once the checkout page has loaded makes buy return null.
                purchase.cancel()
            }
        }
        assertNull(order)
        assertEquals(listOf(200), pages)
    }

    @Test
    fun aRefusedRevocationFetchKeepsTheCachedList() = runBlocking {
        System.setProperty("dahaesseo.license.url", base)
        val prefs = PropertiesStore(File(dir, "prefs.properties")).apply {
            // A cached revoked list and a local record are seeded before reverify.
            putString("license.records", """{"local-A1":["web","A1","bm90IGEgc2lnbmF0dXJl"]}""")
            putString("license.revoked", """["R1"]""")
        }
        val book = LicenseBook(prefs)
        book.reverify(recordsChanged = true)
        // After reverify the cached list is unchanged and no revokedAt time is stored, and the
        // seeded record does not unlock.
        assertEquals("""["R1"]""", prefs.getString("license.revoked", ""))
        assertEquals("", prefs.getString("license.revokedAt", ""))
        assertFalse(book.isUnlocked())
    }
}
