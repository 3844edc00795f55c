/*
 * Deletes one note row by its id; the id is the only value bound, to the single placeholder.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class NoteDeleteAdapter : EntityDeleteOrUpdateAdapter<Note>() {
  override fun createQuery(): String = "DELETE FROM `notes` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Note) {
    statement.bindLong(1, entity.id)
  }
}
