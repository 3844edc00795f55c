/*
 * Encodes the strokes and saves them under the uuid: an existing note gets the new title and data
 * and is marked dirty, otherwise a new note is inserted.
 */
package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.saveNoteInternal(strokes: List<Stroke>, uuid: String, title: String) {
    val data = StrokeCodec.encode(strokes)
    dao.noteByUuid(uuid)
        ?.copy(title = title.trim(), strokeData = data, updatedAt = System.currentTimeMillis(), dirty = true)
        ?.also { dao.update(it) }
        ?: dao.insert(Note(title = title.trim(), strokeData = data, uuid = uuid))
    changed()
}
