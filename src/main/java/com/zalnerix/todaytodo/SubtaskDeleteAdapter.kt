/*
 * Deletes one row from the subtasks table, matching only on the Subtask's id; no other field is
 * bound.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class SubtaskDeleteAdapter : EntityDeleteOrUpdateAdapter<Subtask>() {
  override fun createQuery(): String = "DELETE FROM `subtasks` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Subtask) {
    statement.bindLong(1, entity.id)
  }
}
