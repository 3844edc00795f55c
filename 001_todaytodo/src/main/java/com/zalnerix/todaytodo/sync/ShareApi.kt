package com.zalnerix.todaytodo.sync

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ShareApi {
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
