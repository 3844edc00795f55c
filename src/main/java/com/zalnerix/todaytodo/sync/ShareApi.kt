package com.zalnerix.todaytodo.sync

import com.zalnerix.todaytodo.serviceUrl
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The share server: an owner puts a snapshot of one category under a code, with the owner key
 * in `x-share-key`; recipients view it by the code, check items and add cards, and the owner
 * fetches those back, claims the added cards and acknowledges the checks in the next snapshot.
 */
object ShareApi {
    /** One list as a recipient sees it: the owner's snapshot with the checks and adds not yet taken in. */
    @Serializable
    data class SharedList(
        val name: String,
        val color: String,
        val open: Boolean = false,
        val tasks: List<SharedItem> = emptyList(),
        val adds: List<Added> = emptyList(),
    )

    /** A task of a shared list; [checkerName] is who checked it, [added] who added it. */
    @Serializable
    data class SharedItem(
        val id: String,
        val title: String,
        val done: Boolean = false,
        val sub: List<SharedSub> = emptyList(),
        val checkerName: String = "",
        val added: String = "",
    )

    @Serializable
    data class SharedSub(val id: String, val title: String = "", val done: Boolean = false)

    /** A card a recipient added, waiting for the owner to claim it. */
    @Serializable
    data class Added(val id: String, val title: String, val by: String = "")

    /** A recipient's check of task [key] (or "task/sub"), made at [at]. */
    @Serializable
    data class Check(val key: String, val done: Boolean, val at: Long)

    sealed interface Fetch {
        data class Ok(val allowAdd: Boolean, val hasAdds: Boolean, val checks: List<Check>) : Fetch
        data object Gone : Fetch
        data object Failed : Fetch
    }

    sealed interface View {
        data class Ok(val list: SharedList) : View
        data object Gone : View
        data object Failed : View
    }

    sealed interface AddResult {
        data class Added(val list: SharedList) : AddResult
        data object Closed : AddResult
        data object Gone : AddResult
        data object Failed : AddResult
    }

    private val json = Json { ignoreUnknownKeys = true }
    private val base: String get() = serviceUrl("share", "https://share.example")
    private fun share(code: String) = "$base/api/share/$code"

    /** A fresh owner key: 24 random bytes, URL-safe base64. */
    fun newKey(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { SecureRandom().nextBytes(it) })

    /** What a recipient is given; [codeFrom] reads the code back out of it. */
    fun link(code: String): String = "$base/s/$code"

    /** The share code in a pasted link or code, or null when there is none. */
    fun codeFrom(text: String): String? =
        text.trim().substringBefore('?').trimEnd('/').substringAfterLast('/').takeIf { it.matches(Regex("[A-Za-z0-9]{4,32}")) }

    /** Creates a list from the owner's first snapshot; its code, or null when that failed. */
    suspend fun create(key: String, payload: JsonObject): String? = request("$base/api/share", "POST", key, payload.toString())
        ?.takeIf { it.first in 200..299 }
        ?.let { runCatching { json.parseToJsonElement(it.second).jsonObject.getValue("code").jsonPrimitive.content }.getOrNull() }

    /** The owner's view: the allow-add flag, whether added cards wait, and the checks not yet acknowledged. */
    suspend fun fetch(code: String): Fetch {
        val (status, body) = request("${share(code)}/status", "GET", null, null) ?: return Fetch.Failed
        if (status == 404 || status == 410) return Fetch.Gone
        if (status != 200) return Fetch.Failed
        return runCatching { json.decodeFromString<Status>(body).let { Fetch.Ok(it.allowAdd, it.hasAdds, it.checks) } }.getOrDefault(Fetch.Failed)
    }

    /** Takes the cards recipients added; each is handed out once. */
    suspend fun claim(code: String, key: String): List<Added> = request("${share(code)}/claim", "POST", key, "{}")
        ?.takeIf { it.first == 200 }
        ?.let { runCatching { json.decodeFromString<Adds>(it.second).adds }.getOrNull() }
        .orEmpty()

    /** Replaces the snapshot; its `ack` and `ackAdds` clear the checks and cards it takes in. */
    suspend fun put(code: String, key: String, payload: JsonObject): Boolean =
        request(share(code), "PUT", key, payload.toString())?.first == 200

    /** Turns adding by recipients on or off; the server's new value, or null when it was refused. */
    suspend fun setAllowAdd(code: String, key: String, on: Boolean): Boolean? =
        request("${share(code)}/allow-add", "POST", key, buildJsonObject { put("on", on) }.toString())
            ?.takeIf { it.first == 200 }
            ?.let { runCatching { json.parseToJsonElement(it.second).jsonObject.getValue("allowAdd").jsonPrimitive.boolean }.getOrNull() }

    /** Deletes the list; recipients then see it gone. */
    suspend fun delete(code: String, key: String): Boolean = request(share(code), "DELETE", key, null)?.first == 200

    suspend fun view(code: String): View {
        val (status, body) = request("${share(code)}/view", "GET", null, null) ?: return View.Failed
        if (status == 404 || status == 410) return View.Gone
        return list(status, body)?.let { View.Ok(it) } ?: View.Failed
    }

    /** Checks or unchecks a task, or its subtask [subId]; the list as it now stands, or null. */
    suspend fun check(code: String, taskId: String, subId: String?, done: Boolean, checkerName: String): SharedList? {
        val body = buildJsonObject { put("task", taskId); subId?.let { put("sub", it) }; put("done", done); put("name", checkerName) }
        return request("${share(code)}/check", "POST", null, body.toString())?.let { (status, text) -> list(status, text) }
    }

    /** Adds a card by [by]; refused as [AddResult.Closed] while the owner does not allow adding. */
    suspend fun add(code: String, title: String, by: String, token: String?): AddResult {
        val body = buildJsonObject { put("title", title); put("by", by); token?.let { put("token", it) } }
        val (status, text) = request("${share(code)}/add", "POST", null, body.toString()) ?: return AddResult.Failed
        return when (status) {
            403 -> AddResult.Closed
            404, 410 -> AddResult.Gone
            else -> list(status, text)?.let { AddResult.Added(it) } ?: AddResult.Failed
        }
    }

    /** Registers (or with [remove], unregisters) this device's push [token] for a list. */
    suspend fun device(code: String, key: String?, token: String, role: String, lang: String, remove: Boolean): Boolean {
        val body = buildJsonObject { put("token", token); put("role", role); put("lang", lang); put("remove", remove) }
        return request("${share(code)}/device", "POST", key, body.toString())?.first == 200
    }

    @Serializable
    private data class Status(val allowAdd: Boolean, val hasAdds: Boolean, val checks: List<Check>)

    @Serializable
    private data class Adds(val adds: List<Added>)

    private fun list(status: Int, body: String): SharedList? =
        if (status != 200) null else runCatching { json.decodeFromString<SharedList>(body) }.getOrNull()

    /**
     * Performs one JSON request and returns the HTTP status plus the raw response body, or null
     * when the request could not be completed at all. A non-null [key] is sent as `x-share-key`.
     */
    suspend fun request(
        url: String,
        method: String,
        key: String?,
        body: String?,
    ): Pair<Int, String>? = withContext(Dispatchers.IO) {
        // Any thrown failure, such as a bad URL, a refused connection or a timeout, turns into a
        // null result.
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = method
                // Timeouts are in milliseconds: 10 s to connect, 15 s per read.
                connectTimeout = 10_000
                readTimeout = 15_000
                useCaches = false
                setRequestProperty("content-type", "application/json")
                key?.let { setRequestProperty("x-share-key", it) }
            }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            // Non-2xx bodies come from errorStream, which may be null; the body then becomes empty
            // text.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.reader(Charsets.UTF_8)?.buffered()?.use { it.readText() }.orEmpty()
            code to text
        }.getOrNull()
    }
}
