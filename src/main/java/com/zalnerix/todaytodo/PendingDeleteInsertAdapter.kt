/*
 * Queues a record name in `pending_deletes`. A row that breaks a constraint is skipped rather than
 * raising an error.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class PendingDeleteInsertAdapter : EntityInsertAdapter<PendingDelete>() {
  override fun createQuery(): String = "INSERT OR IGNORE INTO `pending_deletes` (`recordName`) VALUES (?)"

  override fun bind(statement: SQLiteStatement, entity: PendingDelete) {
    statement.bindText(1, entity.recordName)
  }
}
