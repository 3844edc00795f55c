/*
 * Maps a Task onto the fifteen placeholders of an INSERT into the tasks table. bind follows the
 * column order of createQuery one to one, so adding or moving a column means changing both.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class TaskInsertAdapter : EntityInsertAdapter<Task>() {
  /**
   * nullif turns a bound id of 0 into NULL, so a task with id 0 writes no literal 0 key. OR ABORT
   * ends the statement on a constraint conflict.
   */
  override fun createQuery(): String = "INSERT OR ABORT INTO `tasks` (`id`,`categoryId`,`title`,`dueDate`,`isCompleted`,`sortOrder`,`createdAt`,`completedAt`,`repeatRule`,`isPinned`,`uuid`,`recordName`,`changeTag`,`dirty`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: Task) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.categoryId)
    statement.bindText(3, entity.title)
    // When dueDate or completedAt is absent, it is bound as SQL NULL, not as 0.
    val _tmpDueDate: Long? = entity.dueDate
    if (_tmpDueDate == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpDueDate)
    }
    val _tmp: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    // This sortOrder is a Double and is bound as a real value, unlike the category sortOrder,
    // which is widened to a Long.
    statement.bindDouble(6, entity.sortOrder)
    statement.bindLong(7, entity.createdAt)
    val _tmpCompletedAt: Long? = entity.completedAt
    if (_tmpCompletedAt == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpCompletedAt)
    }
    statement.bindText(9, entity.repeatRule)
    val _tmp_1: Int = if (entity.isPinned) 1 else 0
    statement.bindLong(10, _tmp_1.toLong())
    statement.bindText(11, entity.uuid)
    val _tmpRecordName: String? = entity.recordName
    if (_tmpRecordName == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpRecordName)
    }
    val _tmpChangeTag: String? = entity.changeTag
    if (_tmpChangeTag == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpChangeTag)
    }
    val _tmp_2: Int = if (entity.dirty) 1 else 0
    statement.bindLong(14, _tmp_2.toLong())
    statement.bindLong(15, entity.updatedAt)
  }
}
