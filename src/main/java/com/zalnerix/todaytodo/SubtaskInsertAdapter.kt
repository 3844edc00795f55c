/*
 * Inserts a Subtask as one row of the subtasks table, binding its six fields in column order, with
 * the boolean stored as 1 or 0.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class SubtaskInsertAdapter : EntityInsertAdapter<Subtask>() {
  /**
   * nullif sends an id of 0 as NULL, so a fresh subtask is not inserted with id 0.
   */
  override fun createQuery(): String = "INSERT OR ABORT INTO `subtasks` (`id`,`taskId`,`title`,`isCompleted`,`sortOrder`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: Subtask) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.taskId)
    statement.bindText(3, entity.title)
    val _tmp: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    statement.bindLong(5, entity.sortOrder.toLong())
    statement.bindText(6, entity.uuid)
  }
}
