/*
 * Plays both sides of a shared list against the stub server. The owner creates, updates and
 * deletes the list through ShareApi with a secret key, and a recipient checks items and adds tasks
 * through ReceivedShares. payload builds the owner's list JSON: it can mark Milk and its subtask
 * done, add a second task, and acknowledge the recipient's checks and added tasks. The stub is
 * started for each instance, and its address is passed through a system property that stop clears.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** An owner and a recipient on the share server stand-in of stubs/StubServer.java. */
class ShareApiTest {
    private val stub: Process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/StubServer.java", "--port", "0")
        .redirectErrorStream(true).start()

    init {
        // readLine blocks until the stub reports its port.
        System.setProperty("dahaesseo.share.url", "http://127.0.0.1:" + stub.inputStream.bufferedReader().readLine().substringAfter("listening on "))
    }

    @AfterTest
    fun stop() {
        stub.destroy()
        System.clearProperty("dahaesseo.share.url")
    }

    private fun payload(milkDone: Boolean = false, extra: String? = null, ack: List<ShareApi.Check> = emptyList(), ackAdds: List<String> = emptyList()): JsonObject =
        buildJsonObject {
            put("name", "Groceries"); put("color", "#FF8800")
            putJsonArray("tasks") {
                addJsonObject {
                    put("id", "T1"); put("title", "Milk"); put("done", milkDone); put("pinned", false)
                    putJsonArray("sub") { addJsonObject { put("id", "S1"); put("title", "Oat"); put("done", milkDone) } }
                }
                // The extra task takes the given id, with the title Bread and no subtasks.
                extra?.let { addJsonObject { put("id", it); put("title", "Bread"); put("done", false); put("pinned", false); putJsonArray("sub") {} } }
            }
            // ack echoes each check the owner has taken in, by key and time, and ackAdds lists the
            // ids of additions the owner has taken in.
            putJsonArray("ack") { ack.forEach { a -> addJsonObject { put("k", a.key); put("at", a.at) } } }
            putJsonArray("ackAdds") { ackAdds.forEach { add(it) } }
        }

    @Test
    fun aRecipientChecksAndAddsAndTheOwnerTakesThemIn() = runBlocking {
        val key = ShareApi.newKey()
        val code = ShareApi.create(key, payload())!!
        // Additions are allowed before the recipient tries one.
        assertEquals(true, ShareApi.setAllowAdd(code, key, true))

        // The code read back from the share link equals the one created.
        val received = ShareApi.codeFrom(ShareApi.link(code))!!
        assertEquals(code, received)
        // The checker's name is set on ReceivedShares before any toggle.
        ReceivedShares.checkerName = "Mina"
        assertIs<ReceivedShares.State.Ready>(ReceivedShares.fetch(received))
        ReceivedShares.toggle(received, "T1")
        // A subtask is toggled by task and subtask id and reaches the owner under the key "T1/S1".
        ReceivedShares.toggle(received, "T1", "S1")
        val added = assertIs<ShareApi.AddResult.Added>(ReceivedShares.addTask(received, "Bread")).list
        val milk = added.tasks.first { it.id == "T1" }
        assertEquals(Triple(true, "Mina", true), Triple(milk.done, milk.checkerName, milk.sub.single().done))
        assertEquals("Mina", added.tasks.single { it.title == "Bread" }.added)

        // The owner sees additions allowed and waiting, and both checks.
        val fetched = assertIs<ShareApi.Fetch.Ok>(ShareApi.fetch(code))
        assertTrue(fetched.allowAdd && fetched.hasAdds)
        assertEquals(mapOf("T1" to true, "T1/S1" to true), fetched.checks.associate { it.key to it.done })
        val adds = ShareApi.claim(code, key)
        assertEquals(listOf("Bread" to "Mina"), adds.map { it.title to it.by })
        // Claimed additions are handed out once, so a second claim is empty.
        assertTrue(ShareApi.claim(code, key).isEmpty())

        val breadId = adds.single().id
        // Putting the list with the checks and the added id acknowledged clears both queues on the
        // server.
        assertTrue(ShareApi.put(code, key, payload(milkDone = true, extra = breadId.uppercase(), ack = fetched.checks, ackAdds = listOf(breadId))))
        val after = assertIs<ShareApi.Fetch.Ok>(ShareApi.fetch(code))
        assertTrue(after.checks.isEmpty() && !after.hasAdds)
        val seen = assertIs<ShareApi.View.Ok>(ShareApi.view(code)).list
        // Recipients now see the owner's list: Milk done and Bread open, with no pending
        // additions.
        assertEquals(listOf("Milk" to true, "Bread" to false), seen.tasks.map { it.title to it.done })
        assertTrue(seen.adds.isEmpty())
    }

    @Test
    fun theOwnerKeyGuardsWritesAndAClosedOrDeletedListRefusesRecipients() = runBlocking {
        val key = ShareApi.newKey()
        val code = ShareApi.create(key, payload())!!
        val wrong = ShareApi.newKey()
        // A key other than the creator's can't write, change the add setting, claim or delete.
        assertEquals(false, ShareApi.put(code, wrong, payload(milkDone = true)))
        assertNull(ShareApi.setAllowAdd(code, wrong, true))
        assertTrue(ShareApi.claim(code, wrong).isEmpty())
        assertEquals(false, ShareApi.delete(code, wrong))

        // Additions are closed until the owner allows them.
        assertEquals(ShareApi.AddResult.Closed, ShareApi.add(code, "Bread", "Mina", null))
        // The refused put left Milk undone.
        assertEquals(false, assertIs<ShareApi.View.Ok>(ShareApi.view(code)).list.tasks.single().done)

        assertTrue(ShareApi.delete(code, key))
        // Once the list is deleted, view, fetch and add all report it gone.
        assertEquals(ShareApi.View.Gone, ShareApi.view(code))
        assertEquals(ShareApi.Fetch.Gone, ShareApi.fetch(code))
        assertEquals(ShareApi.AddResult.Gone, ShareApi.add(code, "Bread", "Mina", null))
    }
}
