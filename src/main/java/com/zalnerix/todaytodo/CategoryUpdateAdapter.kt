/*
 * Maps a Category onto an UPDATE of the categories row whose id matches the entity's own id. bind
 * writes every column, including id, so all stored fields are replaced by the entity's values.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class CategoryUpdateAdapter : EntityDeleteOrUpdateAdapter<Category>() {
  /**
   * The id appears twice, once in SET and once in WHERE, and both take entity.id, so the key never
   * changes and an id with no matching row updates nothing.
   */
  override fun createQuery(): String = "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`colorHex` = ?,`sortOrder` = ?,`shareCode` = ?,`shareKey` = ?,`uuid` = ?,`recordName` = ?,`changeTag` = ?,`dirty` = ?,`updatedAt` = ? WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Category) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.colorHex)
    statement.bindLong(4, entity.sortOrder.toLong())
    val _tmpShareCode: String? = entity.shareCode
    if (_tmpShareCode == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpShareCode)
    }
    val _tmpShareKey: String? = entity.shareKey
    if (_tmpShareKey == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpShareKey)
    }
    statement.bindText(7, entity.uuid)
    val _tmpRecordName: String? = entity.recordName
    if (_tmpRecordName == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpRecordName)
    }
    val _tmpChangeTag: String? = entity.changeTag
    if (_tmpChangeTag == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpChangeTag)
    }
    // dirty is stored as 1 for true and 0 for false.
    val _tmp: Int = if (entity.dirty) 1 else 0
    statement.bindLong(10, _tmp.toLong())
    statement.bindLong(11, entity.updatedAt)
    statement.bindLong(12, entity.id)
  }
}
