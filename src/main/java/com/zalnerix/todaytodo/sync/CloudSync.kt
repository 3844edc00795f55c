/*
 * Keeps local categories, tasks, notes and licence records in step with a cloud record database
 * through JSON posts. syncNow runs under a mutex: it pushes dirty rows (merging and resending on
 * conflict for up to three rounds), then queued deletes and pending licence uploads, then pulls
 * changed records page by page from the stored sync token. It applies pulled records in the order
 * categories, tasks, notes, deletions. start drives syncNow through a debounced request flow plus
 * a five-minute timer, and status reports each outcome. signOut clears the stored session and
 * token and resets rows in a background job that the next syncNow waits for.
 */
package com.zalnerix.todaytodo.sync

import com.zalnerix.todaytodo.Category
import com.zalnerix.todaytodo.KeyValueStore
import com.zalnerix.todaytodo.Note
import com.zalnerix.todaytodo.RepeatRule
import com.zalnerix.todaytodo.SignInLauncher
import com.zalnerix.todaytodo.StrokeCodec
import com.zalnerix.todaytodo.StrokeMerge
import com.zalnerix.todaytodo.Subtask
import com.zalnerix.todaytodo.Task
import com.zalnerix.todaytodo.TodoDao
import com.zalnerix.todaytodo.newUuid
import com.zalnerix.todaytodo.serviceUrl
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Keeps categories, tasks (with their subtasks inside), notes and web licences in the signed-in
 * account's private cloud database: dirty rows and queued deletes go up through records/modify,
 * changes come down page by page from the stored sync token through records/changes.
 */
class CloudSync(
    private val dao: TodoDao,
    private val prefs: KeyValueStore,
    private val signInLauncher: SignInLauncher,
) {
    /**
     * UI-facing state: SignedOut with no stored session, Working during a sync or sign-in,
     * NeedsSignIn when the server rejects the session, Error with a message, and Idle with the
     * last successful sync time (null if none is stored).
     */
    sealed interface Status {
        data object SignedOut : Status
        data object Working : Status
        data object NeedsSignIn : Status
        data class Error(val message: String) : Status
        data class Idle(val lastSyncAt: Long?) : Status
    }

    /**
     * Receives licence records on pull and supplies pending uploads on push; it is cleared on
     * sign-out.
     */
    private val licenses = LicenseBook(prefs)
    private val mutex = Mutex()
    /**
     * Runs only the sign-out reset; the SupervisorJob keeps one failed reset from cancelling the
     * scope for later ones.
     */
    private val work = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The latest sign-out reset, which syncNow joins before locking, so a sync started right after
     * sign-out sees the reset rows.
     */
    private var reset: Job? = null
    /**
     * One buffered slot that drops the oldest signal, so tryEmit never suspends or fails, and any
     * number of requests made while one is pending collapse into a single signal.
     */
    private val requests = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * The starting state comes from the stored session and last-sync time at construction.
     */
    private val _status = MutableStateFlow(if (session() != null) Status.Idle(lastSyncAt()) else Status.SignedOut)
    val status: StateFlow<Status> = _status
    private val _signInUrl = MutableStateFlow<String?>(null)
    val signInUrl: StateFlow<String?> = _signInUrl

    val isSignedIn: Boolean get() = session() != null

    /** Syncs once now, then after each burst of [requestPush] calls and every few minutes for other devices' changes. */
    fun start(scope: CoroutineScope) {
        // onStart emits once so a sync also happens at launch. debounce waits for 1.5 s of quiet,
        // so requests at 0, 0.5 and 1.0 s lead to one signal at about 2.5 s.
        scope.launch { requests.onStart { emit(Unit) }.debounce(PUSH_DELAY_MS).collect(SyncNowCollector(this@CloudSync)) }
        // Loops until the scope is cancelled; each tick goes through the same debounce, so other
        // devices' changes arrive even with no local edits.
        scope.launch { while (true) { delay(PULL_EVERY_MS); requestPush() } }
    }

    /** Asks for a sync soon; calls close together make one. */
    fun requestPush() { requests.tryEmit(Unit) }

    /**
     * The mutex keeps syncs and the sign-out reset from interleaving. With no session the function
     * returns and leaves the status untouched. The last-sync time is stored only when both push
     * and pull finish. A rejected session becomes NeedsSignIn, and any other exception becomes
     * Error with its message, so a push failure also skips the pull.
     */
    suspend fun syncNow() {
        reset?.join()
        mutex.withLock {
            val session = session() ?: return
            _status.value = Status.Working
            _status.value = try {
                push(session)
                pull(session)
                val now = System.currentTimeMillis()
                prefs.putString(KEY_LAST_SYNC, now.toString())
                Status.Idle(now)
            } catch (_: AuthenticationRequired) {
                Status.NeedsSignIn
            } catch (e: Exception) {
                Status.Error(e.message ?: e.toString())
            }
        }
    }

    /**
     * The launcher reports its sign-in URL through the callback so the UI can show it. The finally
     * block clears that URL whether the launcher returns a token, returns null or throws. A null
     * token restores Idle if an older session is still stored, otherwise SignedOut. A token is
     * stored and synced at once.
     */
    suspend fun signIn() {
        _status.value = Status.Working
        val token = try { signInLauncher.signIn { _signInUrl.value = it } } finally { _signInUrl.value = null }
        if (token == null) { _status.value = if (isSignedIn) Status.Idle(lastSyncAt()) else Status.SignedOut; return }
        prefs.putString(KEY_SESSION, token)
        syncNow()
    }

    fun cancelSignIn() = signInLauncher.cancel()

    /** Forgets the account here; the rows stay and are marked for a full upload at the next sign-in. */
    fun signOut() {
        prefs.putString(KEY_SESSION, "")
        prefs.putString(KEY_SYNC_TOKEN, "")
        prefs.putString(KEY_LAST_SYNC, "")
        _status.value = Status.SignedOut
        reset = work.launch {
            mutex.withLock {
                dao.resetCategorySync()
                dao.resetTaskSync()
                dao.resetNoteSync()
                dao.clearPendingDeletes()
                licenses.clear()
            }
        }
    }

    /**
     * An empty stored value, as signOut writes, counts as no session.
     */
    private fun session(): String? = prefs.getString(KEY_SESSION, "").ifEmpty { null }
    /**
     * Empty or unparsable text gives null, which Idle shows as never synced.
     */
    private fun lastSyncAt(): Long? = prefs.getString(KEY_LAST_SYNC, "").toLongOrNull()

    // ---- push ----

    private suspend fun push(session: String) {
        // A conflict merges with the server's copy and sends the merged row again in the next round.
        for (round in 1..MAX_ROUNDS) {
            // Keys are the record names to send: the stored name, or the uuid for a row never
            // uploaded. saved and merge find rows by the name the server echoes back, so the key
            // must match the sent record's name.
            val categories = dao.dirtyCategories().associateBy { it.recordName ?: it.uuid }
            val tasks = dao.dirtyTasks().associateBy { it.recordName ?: it.uuid }
            val notes = dao.dirtyNotes().associateBy { it.recordName ?: it.uuid }
            // mapNotNull drops tasks whose category row is gone; those tasks stay dirty and
            // unsent.
            val records = categories.map { (name, c) -> record(name, c) } + tasks.mapNotNull { (name, t) -> record(name, t) } +
                notes.map { (name, n) -> record(name, n) }
            if (records.isEmpty()) break
            var retry = false
            // A row with no change tag has never been stored on the server and is created;
            // otherwise it is updated against its tag. A CONFLICT with a server copy is merged,
            // UNKNOWN_ITEM is ignored, and any other error code aborts the whole sync.
            for (result in modify(session, records.map { it to if (it.changeTag == null) "create" else "update" })) when (result) {
                is ModifyResult.Ok -> saved(result.record, categories, tasks, notes)
                is ModifyResult.Failed -> if (result.code == CONFLICT && result.serverRecord != null) {
                    // A row the merge keeps local stays dirty, so the next round resends it with
                    // the server's tag. If it still conflicts after round 3, it stays dirty for
                    // the next sync.
                    merge(result.serverRecord, categories, tasks, notes); retry = true
                } else if (result.code != UNKNOWN_ITEM) throw IOException("${result.code}: ${result.recordName}")
            }
            // Only a conflict justifies another round; a round with none ends the loop.
            if (!retry) break
        }
        // Deletes send only the record name, as forceDelete. An entry leaves the queue when the
        // delete succeeds or the server does not know the record; any other failure keeps it
        // queued for the next sync.
        val deletes = dao.pendingDeletes()
        if (deletes.isNotEmpty()) {
            for (result in modify(session, deletes.map { CKRecord(it.recordName, "") to "forceDelete" })) when (result) {
                is ModifyResult.Ok -> dao.clearPendingDelete(result.record.recordName)
                is ModifyResult.Failed -> if (result.code == UNKNOWN_ITEM) dao.clearPendingDelete(result.recordName)
            }
        }
        // Each licence upload gets a fresh random record name. Results are paired with uploads by
        // position, and failed ones stay pending.
        val uploads = licenses.pendingUploads()
        if (uploads.isNotEmpty()) {
            val records = uploads.map { (_, orderID, proof) ->
                CKRecord(newUuid(), LicenseBook.RECORD_TYPE, mapOf("CD_source" to LicenseBook.WEB, "CD_orderID" to orderID, "CD_proof" to proof))
            }
            modify(session, records.map { it to "create" }).forEachIndexed { i, result ->
                if (result is ModifyResult.Ok) licenses.markUploaded(uploads[i].first, result.record.recordName)
            }
        }
    }

    /** Stores the written record's name and tag; the row stays dirty when it changed while it was sent. */
    private suspend fun saved(r: CKRecord, categories: Map<String, Category>, tasks: Map<String, Task>, notes: Map<String, Note>) {
        // The row is re-read by uuid to catch edits made during the upload. The return inside let
        // leaves saved itself when the row was deleted meanwhile.
        categories[r.recordName]?.let { sent ->
            val now = dao.categoryByUuid(sent.uuid) ?: return
            // If the row was sent with updatedAt 1000 and edited to 1200 during the upload, it
            // takes the new name and tag but stays dirty, so the edit goes up against the tag just
            // received.
            dao.update(now.copy(recordName = r.recordName, changeTag = r.changeTag, dirty = now.updatedAt != sent.updatedAt))
        }
        tasks[r.recordName]?.let { sent ->
            val now = dao.taskByUuid(sent.uuid) ?: return
            dao.update(now.copy(recordName = r.recordName, changeTag = r.changeTag, dirty = now.updatedAt != sent.updatedAt))
        }
        notes[r.recordName]?.let { sent ->
            val now = dao.noteByUuid(sent.uuid) ?: return
            dao.update(now.copy(recordName = r.recordName, changeTag = r.changeTag, dirty = now.updatedAt != sent.updatedAt))
        }
    }

    /**
     * Merges a rejected write with the server's copy: the later edit of a category or task wins,
     * a note keeps the strokes of both. A row the merge keeps local is sent again with the server's tag.
     */
    private suspend fun merge(server: CKRecord, categories: Map<String, Category>, tasks: Map<String, Task>, notes: Map<String, Note>) {
        // A missing or unparsable server time counts as 0, so any positive local time wins.
        val serverUpdated = server.str("CD_updatedAt")?.toLongOrNull() ?: 0L
        categories[server.recordName]?.let {
            // When the local edit is newer, the row keeps its fields but takes the server's name
            // and tag and stays dirty for the retry round. Otherwise force applies the server copy
            // over the dirty row and clears dirty.
            if (it.updatedAt > serverUpdated) dao.update(it.copy(recordName = server.recordName, changeTag = server.changeTag))
            else applyCategory(server, force = true)
        }
        tasks[server.recordName]?.let {
            if (it.updatedAt > serverUpdated) dao.update(it.copy(recordName = server.recordName, changeTag = server.changeTag))
            else applyTask(server, force = true)
        }
        notes[server.recordName]?.let {
            // Strokes from both copies are united. The title comes from the newer edit and
            // updatedAt is the larger of the two: local 500 and server 700 give the server title
            // and 700. The note is always left dirty so the merge goes up.
            val strokes = StrokeMerge.union(StrokeCodec.decode(it.strokeData), StrokeCodec.decode(server.str("CD_strokeData").orEmpty()))
            dao.update(it.copy(
                title = if (it.updatedAt > serverUpdated) it.title else server.str("CD_title").orEmpty(),
                strokeData = StrokeCodec.encode(strokes), updatedAt = maxOf(it.updatedAt, serverUpdated),
                recordName = server.recordName, changeTag = server.changeTag, dirty = true,
            ))
        }
    }

    // ---- pull ----

    private suspend fun pull(session: String) {
        // With no stored token the request carries none.
        var token = prefs.getString(KEY_SYNC_TOKEN, "").ifEmpty { null }
        // A record seen on several pages keeps only its latest version, at the position where it
        // was first seen.
        val pulled = LinkedHashMap<String, CKRecord>()
        do {
            val page = changes(session, token)
            page.records.forEach { pulled[it.recordName] = it }
            // The token is saved only after everything is applied, so a failure mid-pull keeps the
            // old token and the same changes are fetched again.
            token = page.syncToken
        } while (page.moreComing)
        val records = pulled.values
        // Categories first, so the tasks that point at them find them.
        records.filter { !it.deleted && it.recordType == CATEGORY }.forEach { applyCategory(it, force = false) }
        // applyTask skips a task whose category uuid has no local row.
        records.filter { !it.deleted && it.recordType == TASK }.forEach { applyTask(it, force = false) }
        records.filter { !it.deleted && it.recordType == NOTE }.forEach { applyNote(it) }
        // Deletions run after the upserts, so a record both changed and deleted within the pull
        // ends up removed.
        records.filter { it.deleted }.forEach { removeRecord(it.recordName) }
        licenses.reverify(licenses.apply(records.toList()))
        prefs.putString(KEY_SYNC_TOKEN, token.orEmpty())
    }

    /**
     * A record matches a local row by record name, then by uuid (CD_uuid, or the record name when
     * that field is absent). A matched row keeps its local id. Missing fields default to an empty
     * name and colour, sort order 0 and updatedAt now.
     */
    private suspend fun applyCategory(r: CKRecord, force: Boolean) {
        val uuid = r.str("CD_uuid") ?: r.recordName
        val local = dao.categoryByRecord(r.recordName) ?: dao.categoryByUuid(uuid)
        // A row edited here since the last push keeps its edit; the next push settles it.
        if (local != null && local.dirty && !force) return
        val row = Category(
            id = local?.id ?: 0, name = r.str("CD_name").orEmpty(), colorHex = r.str("CD_colorHex").orEmpty(),
            sortOrder = r.str("CD_sortOrder")?.toIntOrNull() ?: 0, shareCode = r.str("CD_shareCode"), shareKey = r.str("CD_shareKey"),
            uuid = uuid, recordName = r.recordName, changeTag = r.changeTag, dirty = false,
            updatedAt = r.str("CD_updatedAt")?.toLongOrNull() ?: System.currentTimeMillis(),
        )
        if (local == null) dao.insert(row) else dao.update(row)
    }

    private suspend fun applyTask(r: CKRecord, force: Boolean) {
        val uuid = r.str("CD_uuid") ?: r.recordName
        val local = dao.taskByRecord(r.recordName) ?: dao.taskByUuid(uuid)
        if (local != null && local.dirty && !force) return
        // The category is found by its uuid; when it is missing the task is neither inserted nor
        // changed.
        val category = dao.categoryByUuid(r.str("CD_category").orEmpty()) ?: return
        val row = Task(
            id = local?.id ?: 0, categoryId = category.id, title = r.str("CD_title").orEmpty(),
            dueDate = r.str("CD_dueDate")?.toLongOrNull(), isCompleted = r.str("CD_isCompleted") == "true",
            sortOrder = r.str("CD_sortOrder")?.toDoubleOrNull() ?: 0.0,
            createdAt = r.str("CD_createdAt")?.toLongOrNull() ?: System.currentTimeMillis(),
            completedAt = r.str("CD_completedAt")?.toLongOrNull(), repeatRule = r.str("CD_repeatRule") ?: RepeatRule.NONE.key,
            isPinned = r.str("CD_isPinned") == "true", uuid = uuid, recordName = r.recordName, changeTag = r.changeTag,
            dirty = false, updatedAt = r.str("CD_updatedAt")?.toLongOrNull() ?: System.currentTimeMillis(),
        )
        // insert returns the new id; an update keeps the matched row's id.
        val id = if (local == null) dao.insert(row) else row.id.also { dao.update(row) }
        // Subtasks are replaced wholesale. A record without CD_subtasks leaves the task with none,
        // and a malformed entry throws out of the sync as an Error.
        dao.deleteSubtasks(id)
        Json.parseToJsonElement(r.str("CD_subtasks") ?: "[]").jsonArray.forEach {
            val s = it.jsonObject
            dao.insert(Subtask(
                taskId = id, title = s.getValue("title").jsonPrimitive.content, isCompleted = s.getValue("done").jsonPrimitive.boolean,
                sortOrder = s.getValue("order").jsonPrimitive.int, uuid = s.getValue("uuid").jsonPrimitive.content,
            ))
        }
    }

    /**
     * Unlike categories and tasks, a dirty local note is never overwritten here; push merges it on
     * conflict instead.
     */
    private suspend fun applyNote(r: CKRecord) {
        val uuid = r.str("CD_uuid") ?: r.recordName
        val local = dao.noteByRecord(r.recordName) ?: dao.noteByUuid(uuid)
        if (local != null && local.dirty) return
        val row = Note(
            id = local?.id ?: 0, title = r.str("CD_title").orEmpty(), strokeData = r.str("CD_strokeData").orEmpty(),
            updatedAt = r.str("CD_updatedAt")?.toLongOrNull() ?: System.currentTimeMillis(),
            uuid = uuid, recordName = r.recordName, changeTag = r.changeTag, dirty = false,
        )
        if (local == null) dao.insert(row) else dao.update(row)
    }

    /** A record deleted on another device goes here too, a category with its tasks. */
    private suspend fun removeRecord(name: String) {
        // The name is checked against all three tables. A category takes the subtasks of each of
        // its tasks, then its tasks, then itself.
        dao.categoryByRecord(name)?.let { category ->
            dao.allTasks().filter { it.categoryId == category.id }.forEach { dao.deleteSubtasks(it.id) }
            dao.deleteTasks(category.id)
            dao.delete(category)
        }
        dao.taskByRecord(name)?.let { dao.deleteSubtasks(it.id); dao.delete(it) }
        dao.noteByRecord(name)?.let { dao.delete(it) }
    }

    // ---- records ----

    private fun record(name: String, c: Category) = CKRecord(name, CATEGORY, fieldsOf(
        "CD_uuid" to c.uuid, "CD_name" to c.name, "CD_colorHex" to c.colorHex, "CD_sortOrder" to c.sortOrder,
        "CD_shareCode" to c.shareCode, "CD_shareKey" to c.shareKey, "CD_updatedAt" to c.updatedAt,
    ), changeTag = c.changeTag)

    /** Subtasks travel inside their task; null for a task whose category has gone. */
    private suspend fun record(name: String, t: Task): CKRecord? {
        // CD_category holds the category's uuid rather than its local id; applyTask resolves it
        // back through categoryByUuid.
        val category = dao.allCategories().firstOrNull { it.id == t.categoryId } ?: return null
        // The keys uuid, title, done and order are the ones applyTask reads back.
        val subtasks = buildJsonArray {
            dao.subtasksOf(t.id).forEach { s ->
                add(buildJsonObject { put("uuid", s.uuid); put("title", s.title); put("done", s.isCompleted); put("order", s.sortOrder) })
            }
        }
        return CKRecord(name, TASK, fieldsOf(
            "CD_uuid" to t.uuid, "CD_category" to category.uuid, "CD_title" to t.title, "CD_dueDate" to t.dueDate,
            "CD_isCompleted" to t.isCompleted, "CD_sortOrder" to t.sortOrder, "CD_createdAt" to t.createdAt,
            "CD_completedAt" to t.completedAt, "CD_repeatRule" to t.repeatRule, "CD_isPinned" to t.isPinned,
            "CD_updatedAt" to t.updatedAt, "CD_subtasks" to subtasks.toString(),
        ), changeTag = t.changeTag)
    }

    private fun record(name: String, n: Note) = CKRecord(name, NOTE, fieldsOf(
        "CD_uuid" to n.uuid, "CD_title" to n.title, "CD_strokeData" to n.strokeData, "CD_updatedAt" to n.updatedAt,
    ), changeTag = n.changeTag)

    /**
     * Null values are left out and the rest become strings. A null dueDate sends no CD_dueDate,
     * which applyTask reads as null; booleans become "true" or "false", matching applyTask's ==
     * "true" checks.
     */
    private fun fieldsOf(vararg pairs: Pair<String, Any?>): Map<String, String> =
        pairs.mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap()

    // ---- server ----

    private suspend fun modify(session: String, operations: List<Pair<CKRecord, String>>): List<ModifyResult> {
        val body = buildJsonObject {
            put("zoneID", ZONE)
            put("operations", JsonArray(operations.map { (r, type) -> buildJsonObject { put("operationType", type); put("record", r.toJson()) } }))
        }
        // One result comes back per operation. An entry with serverErrorCode becomes Failed with
        // its name, code and, when present, the server copy used by merge.
        return post("records/modify", session, body).getValue("records").jsonArray.map {
            val o = it.jsonObject
            val code = (o["serverErrorCode"] as? JsonPrimitive)?.content
            if (code == null) ModifyResult.Ok(CKRecord.fromJson(o))
            else ModifyResult.Failed(o.getValue("recordName").jsonPrimitive.content, code, (o["serverRecord"] as? JsonObject)?.let(CKRecord::fromJson))
        }
    }

    /**
     * moreComing defaults to false, so a response without it ends the paging loop in pull.
     */
    private suspend fun changes(session: String, syncToken: String?): ZoneChanges {
        val o = post("records/changes", session, buildJsonObject { put("zoneID", ZONE); syncToken?.let { put("syncToken", it) } })
        return ZoneChanges(
            o.getValue("records").jsonArray.map { CKRecord.fromJson(it.jsonObject) },
            o.getValue("syncToken").jsonPrimitive.content,
            (o["moreComing"] as? JsonPrimitive)?.boolean ?: false,
        )
    }

    /**
     * The session travels URL-encoded in the query, and the call runs on the IO dispatcher with 10
     * s to connect and 20 s to read. Status codes of 400 and above are read from the error stream.
     * Codes 401 and 421, or the AUTHENTICATION_REQUIRED error code, raise AuthenticationRequired.
     * Any other non-200 code or unparsable body raises IOException with the server's reason, or
     * "HTTP <code>".
     */
    private suspend fun post(path: String, session: String, body: JsonObject): JsonObject = withContext(Dispatchers.IO) {
        val url = "$DATABASE_URL/$path?ckSession=${URLEncoder.encode(session, Charsets.UTF_8)}"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; doOutput = true; connectTimeout = 10_000; readTimeout = 20_000
            setRequestProperty("Content-Type", "application/json")
        }
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        val text = (if (code < 400) conn.inputStream else conn.errorStream)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        val json = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull()
        val error = (json?.get("serverErrorCode") as? JsonPrimitive)?.content
        if (code == 401 || code == 421 || error == "AUTHENTICATION_REQUIRED") throw AuthenticationRequired()
        if (code != 200 || json == null) throw IOException((json?.get("reason") as? JsonPrimitive)?.content ?: "HTTP $code")
        json
    }

    /**
     * Only syncNow catches this, turning it into NeedsSignIn.
     */
    private class AuthenticationRequired : Exception()

    companion object {
        private const val KEY_SESSION = "ck.session"
        private const val KEY_SYNC_TOKEN = "ck.syncToken"
        private const val KEY_LAST_SYNC = "ck.lastSyncAt"
        private const val CATEGORY = "CD_Category"
        private const val TASK = "CD_Task"
        private const val NOTE = "CD_Note"
        private const val CONFLICT = "CONFLICT"
        private const val UNKNOWN_ITEM = "UNKNOWN_ITEM"
        private const val PUSH_DELAY_MS = 1_500L
        private const val PULL_EVERY_MS = 5 * 60_000L
        private const val MAX_ROUNDS = 3
        private val ZONE = buildJsonObject { put("zoneName", "Todo") }
        /**
         * The base address comes from serviceUrl for "cloud" with a default passed in; the
         * appended path selects the app's container in the production environment's private
         * database.
         */
        private val DATABASE_URL: String
            get() = serviceUrl("cloud", "https://api.apple-cloudkit.com") + "/database/1/iCloud.com.zalnerix.todaytodo/production/private"
    }
}
