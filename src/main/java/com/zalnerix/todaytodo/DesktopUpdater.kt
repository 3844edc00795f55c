package com.zalnerix.todaytodo

import java.awt.Desktop
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * Self-update of the desktop build. [check] reads the release feed `<update service>/feed.json`,
 * one JSON object `{"version", "url", "sha256", "size"}`, and offers it only when its version is
 * newer than [currentVersion]. [install] downloads the file with progress, checks its size and
 * SHA-256 and hands it to the OS to install. Any failure gives null or false, never an exception.
 */
class DesktopUpdater(
    /** The packaged app's version; unknown (null) in a run from the build, which offers nothing. */
    override val currentVersion: String? = System.getProperty("jpackage.app-version"),
    private val serviceBase: String = serviceUrl("update", ""),
    private val downloadDir: File = File(System.getProperty("java.io.tmpdir")),
    private val openInstaller: (File) -> Unit = { Desktop.getDesktop().open(it) },
) : AppUpdater {

    override suspend fun check(): AppUpdate? = withContext(Dispatchers.IO) {
        val current = currentVersion ?: return@withContext null
        if (serviceBase.isEmpty()) return@withContext null
        runCatching {
            val feed = Json.parseToJsonElement(open("$serviceBase/feed.json").use { it.readBytes() }.decodeToString()).jsonObject
            AppUpdate(
                version = feed.getValue("version").jsonPrimitive.content,
                url = feed.getValue("url").jsonPrimitive.content,
                sha256 = feed.getValue("sha256").jsonPrimitive.content,
                size = feed.getValue("size").jsonPrimitive.long,
            )
        }.getOrNull()?.takeIf { isNewerVersion(it.version, current) }
    }

    override suspend fun install(update: AppUpdate, onProgress: (Float) -> Unit): Boolean = withContext(Dispatchers.IO) {
        val file = File(downloadDir, update.url.substringAfterLast('/').ifEmpty { "update" })
        val ok = runCatching {
            val digest = MessageDigest.getInstance("SHA-256")
            var read = 0L
            open(update.url).use { input ->
                file.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        digest.update(buffer, 0, n)
                        read += n
                        if (update.size > 0) onProgress((read.toFloat() / update.size).coerceAtMost(1f))
                    }
                }
            }
            val sha256 = digest.digest().joinToString("") { "%02x".format(it) }
            // A file that is not the announced one is never handed to the OS.
            read == update.size && sha256.equals(update.sha256, ignoreCase = true)
        }.getOrDefault(false)
        if (!ok) {
            file.delete()
            return@withContext false
        }
        runCatching { openInstaller(file) }.isSuccess
    }

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).run {
        connectTimeout = 10_000
        readTimeout = 30_000
        if (responseCode != 200) error("HTTP $responseCode from $url")
        inputStream
    }
}
