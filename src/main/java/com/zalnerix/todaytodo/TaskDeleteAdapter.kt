/*
 * Deletes the tasks row whose id equals the Task's id; no other Task field is read.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class TaskDeleteAdapter : EntityDeleteOrUpdateAdapter<Task>() {
  override fun createQuery(): String = "DELETE FROM `tasks` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Task) {
    statement.bindLong(1, entity.id)
  }
}
