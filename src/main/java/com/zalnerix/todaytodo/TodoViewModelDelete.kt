/*
 * Deletes a note, first queuing its recordName as a pending delete when it has one.
 */
package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.deleteInternal(note: Note) {
    note.recordName?.let { dao.insert(PendingDelete(it)) }
    dao.delete(note)
    changed()
}
