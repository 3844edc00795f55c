/*
 * Inserts a note row: the adapter supplies the SQL and hands binding to bindNote, which fills
 * placeholders 1 to 8 in column order.
 */
package com.zalnerix.todaytodo

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class NoteInsertAdapter : EntityInsertAdapter<Note>() {
  /**
   * nullif binds an id of 0 as NULL, so a new note gets a generated key, while with OR ABORT a
   * clashing nonzero id fails the insert.
   */
  override fun createQuery(): String = "INSERT OR ABORT INTO `notes` (`id`,`title`,`strokeData`,`updatedAt`,`uuid`,`recordName`,`changeTag`,`dirty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: Note) {
    bindNote(statement, entity)
  }
}

/** Binds the columns in table order at 1..8; the update adapter adds the key at 9. */
internal fun bindNote(statement: SQLiteStatement, entity: Note) {
  statement.bindLong(1, entity.id)
  statement.bindText(2, entity.title)
  statement.bindText(3, entity.strokeData)
  statement.bindLong(4, entity.updatedAt)
  statement.bindText(5, entity.uuid)
  val _tmpRecordName: String? = entity.recordName
  // A null recordName or changeTag is bound as SQL NULL, not text.
  if (_tmpRecordName == null) {
    statement.bindNull(6)
  } else {
    statement.bindText(6, _tmpRecordName)
  }
  val _tmpChangeTag: String? = entity.changeTag
  if (_tmpChangeTag == null) {
    statement.bindNull(7)
  } else {
    statement.bindText(7, _tmpChangeTag)
  }
  // The dirty flag is stored as 1 or 0 because the statement binds no booleans.
  val _tmp: Int = if (entity.dirty) 1 else 0
  statement.bindLong(8, _tmp.toLong())
}
