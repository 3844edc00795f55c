package com.zalnerix.todaytodo

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Bump version whenever a listed entity changes, because Room checks it on open.
 */
@Database(
    entities = [Category::class, Task::class, Subtask::class, Note::class, PendingDelete::class],
    version = 6,
    exportSchema = false,
)
@ConstructedBy(TodoDatabaseConstructor::class)
abstract class TodoDatabase : RoomDatabase() {
    abstract fun dao(): TodoDao
}
