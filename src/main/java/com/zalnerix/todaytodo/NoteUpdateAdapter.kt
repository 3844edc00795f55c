/*
 * Writes a changed Note back to its `notes` row, matched by id.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class NoteUpdateAdapter : EntityDeleteOrUpdateAdapter<Note>() {
  override fun createQuery(): String = "UPDATE OR ABORT `notes` SET `id` = ?,`title` = ?,`strokeData` = ?,`updatedAt` = ?,`uuid` = ?,`recordName` = ?,`changeTag` = ?,`dirty` = ? WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Note) {
    bindNote(statement, entity)
    // Parameter 9 is the WHERE id, after the eight SET placeholders.
    statement.bindLong(9, entity.id)
  }
}
