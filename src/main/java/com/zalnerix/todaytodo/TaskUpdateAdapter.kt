/*
 * Maps a Task onto an UPDATE of the tasks row whose id equals the entity's id, overwriting all
 * fifteen columns with the entity's values.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class TaskUpdateAdapter : EntityDeleteOrUpdateAdapter<Task>() {
  /**
   * There are sixteen placeholders: fifteen for SET and one for WHERE, whose id is bound last at
   * index 16.
   */
  override fun createQuery(): String = "UPDATE OR ABORT `tasks` SET `id` = ?,`categoryId` = ?,`title` = ?,`dueDate` = ?,`isCompleted` = ?,`sortOrder` = ?,`createdAt` = ?,`completedAt` = ?,`repeatRule` = ?,`isPinned` = ?,`uuid` = ?,`recordName` = ?,`changeTag` = ?,`dirty` = ?,`updatedAt` = ? WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Task) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.categoryId)
    statement.bindText(3, entity.title)
    val _tmpDueDate: Long? = entity.dueDate
    if (_tmpDueDate == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpDueDate)
    }
    // isCompleted, isPinned and dirty are each stored as 1 for true and 0 for false.
    val _tmp: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    statement.bindDouble(6, entity.sortOrder)
    statement.bindLong(7, entity.createdAt)
    // A null completedAt writes NULL, which clears any completion time already on the row.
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
    // The same entity.id used at index 1 keeps the key unchanged. If no row has that id, the
    // statement changes nothing rather than inserting.
    statement.bindLong(16, entity.id)
  }
}
