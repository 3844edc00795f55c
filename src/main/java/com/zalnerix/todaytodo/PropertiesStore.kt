/*
 * Keeps string settings in memory in a Properties object that is loaded once from the file, and
 * rewrites the whole file on each changed put; both methods lock the instance, so reads and writes
 * never interleave.
 */
package com.zalnerix.todaytodo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Properties

/** [java.util.Properties] 파일에 기반한 [KeyValueStore]. */
internal class PropertiesStore(private val file: File) : KeyValueStore {
    private val props = Properties().apply {
        if (file.exists()) {
            // A missing or unreadable file leaves the store empty rather than failing
            // construction.
            runCatching { FileInputStream(file).use { load(it) } }
        }
    }

    @Synchronized
    override fun getString(key: String, default: String): String =
        props.getProperty(key) ?: default

    @Synchronized
    override fun putString(key: String, value: String) {
        // An unchanged value returns early, so no file rewrite happens.
        if (props.getProperty(key) == value) return
        props.setProperty(key, value)
        runCatching {
            // atomic write: 임시 파일에 쓰고 원본 자리로 옮긴다. store() 도중에 중단되어도
            // 원본은 손상되지 않는다.
            val tmp = File(file.parentFile, file.name + ".tmp")
            FileOutputStream(tmp).use { props.store(it, null) }
            Files.move(
                tmp.toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE,
            )
        }
    }
}
