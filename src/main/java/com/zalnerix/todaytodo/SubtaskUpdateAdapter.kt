/*
 * Rewrites every column of the subtasks row whose id matches the Subtask; a conflict aborts the
 * statement.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class SubtaskUpdateAdapter : EntityDeleteOrUpdateAdapter<Subtask>() {
  override fun createQuery(): String = "UPDATE OR ABORT `subtasks` SET `id` = ?,`taskId` = ?,`title` = ?,`isCompleted` = ?,`sortOrder` = ?,`uuid` = ? WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Subtask) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.taskId)
    statement.bindText(3, entity.title)
    val _tmp: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    statement.bindLong(5, entity.sortOrder.toLong())
    statement.bindText(6, entity.uuid)
    // The id is bound twice: index 1 sets the column and index 7 selects the row, so the row keeps
    // its id.
    statement.bindLong(7, entity.id)
  }
}
