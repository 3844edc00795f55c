package com.zalnerix.todaytodo

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class CategoryDeleteAdapter : EntityDeleteOrUpdateAdapter<Category>() {
  override fun createQuery(): String = "DELETE FROM `categories` WHERE `id` = ?"

  override fun bind(statement: SQLiteStatement, entity: Category) {
    statement.bindLong(1, entity.id)
  }
}
