package com.zalnerix.todaytodo

import java.io.File

/**
 * Quick note storage that keeps the note in a single plain-text [File] handed in by the caller.
 *
 * Accessing the file is best-effort: a failure reads as an empty note and drops the save
 * rather than throwing.
 */
class FileQuickNote(private val file: File) : QuickNoteStorage {

    /**
     * A missing or unreadable file loads as an empty note, so no file needs to exist beforehand.
     */
    override fun load(): String = runCatching { file.readText() }.getOrDefault("")

    override fun save(data: String) {
        runCatching { file.writeText(data) }
    }
}
