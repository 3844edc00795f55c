package com.zalnerix.todaytodo

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Raise the version whenever an entity changes; no schema files are exported.
 */
@Database(
    entities = [Category::class, Task::class, Subtask::class, Note::class, PendingDelete::class],
    version = 5,
    exportSchema = false,
)
@ConstructedBy(TodoDatabaseConstructor::class)
abstract class TodoDatabase : RoomDatabase() {
    abstract fun dao(): TodoDao
}
