/*
 * Builds the Room database for the to-do data and defines the schema steps from version 1 to 6,
 * which Room runs in order when it opens an older file. Each migration runs plain SQL on the given
 * connection, adding tables (subtasks, notes, pending_deletes) or columns to existing tables.
 * Queries run on the IO dispatcher through the bundled SQLite driver. newUuid and the SQL
 * expression in the 4-to-5 step both give uppercase, hyphenated random UUIDs, so ids made in
 * Kotlin and in SQL share one format.
 */
package com.zalnerix.todaytodo

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import java.util.UUID
import kotlinx.coroutines.Dispatchers

fun newUuid(): String = UUID.randomUUID().toString().uppercase()

/**
 * Every version step from 1 to 6 must be listed. Without a full path, Room cannot open an older
 * database file.
 */
fun buildTodoDatabase(builder: RoomDatabase.Builder<TodoDatabase>): TodoDatabase =
    builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()

/**
 * Creates subtasks only; taskId is a plain integer column with no foreign key clause, so no
 * subtasks are removed here when their task is deleted.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            """
            CREATE TABLE IF NOT EXISTS subtasks (
                id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                taskId INTEGER NOT NULL,
                title TEXT NOT NULL,
                isCompleted INTEGER NOT NULL,
                sortOrder INTEGER NOT NULL
            )
            """.trimIndent(),
        )
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // SQLite can add a NOT NULL column to a table that already has rows only if the column has
        // a default, so existing tasks get 'none'.
        connection.execSQL("ALTER TABLE tasks ADD COLUMN repeatRule TEXT NOT NULL DEFAULT 'none'")
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            """
            CREATE TABLE IF NOT EXISTS notes (
                id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                title TEXT NOT NULL,
                strokeData TEXT NOT NULL,
                updatedAt INTEGER NOT NULL
            )
            """.trimIndent(),
        )
    }
}

/**
 * Adds uuid, recordName, changeTag and dirty columns, fills existing rows with
 * fresh uuids and creates the pending_deletes table.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        // SQL expression producing a random version-4 UUID string
        val uuidExpr = "upper(lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || " +
            "'-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab', " +
            "abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || " +
            "lower(hex(randomblob(6))))"

        // Runs the same four column additions on each listed table; subtasks gets only a uuid,
        // further below.
        for (table in listOf("categories", "tasks", "notes")) {
            connection.execSQL("ALTER TABLE $table ADD COLUMN uuid TEXT NOT NULL DEFAULT ''")
            connection.execSQL("ALTER TABLE $table ADD COLUMN recordName TEXT")
            connection.execSQL("ALTER TABLE $table ADD COLUMN changeTag TEXT")
            // With a default of 1, every row that exists at upgrade time is marked dirty.
            connection.execSQL("ALTER TABLE $table ADD COLUMN dirty INTEGER NOT NULL DEFAULT 1")
            // Overwrites the column default on each existing row; randomblob runs once per row, so
            // each row gets its own uuid.
            connection.execSQL("UPDATE $table SET uuid = $uuidExpr WHERE uuid = ''")
        }

        // notes is left out because MIGRATION_3_4 already created it with updatedAt.
        connection.execSQL("ALTER TABLE categories ADD COLUMN updatedAt INTEGER NOT NULL DEFAULT 0")
        connection.execSQL("ALTER TABLE tasks ADD COLUMN updatedAt INTEGER NOT NULL DEFAULT 0")

        connection.execSQL("ALTER TABLE subtasks ADD COLUMN uuid TEXT NOT NULL DEFAULT ''")
        connection.execSQL("UPDATE subtasks SET uuid = $uuidExpr WHERE uuid = ''")

        // recordName is the primary key, so each name can appear only once, and inserting it again
        // fails.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS pending_deletes (recordName TEXT NOT NULL PRIMARY KEY)",
        )
    }
}

/** Adds the sharing columns to categories and the pin flag to tasks. */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE categories ADD COLUMN shareCode TEXT")
        connection.execSQL("ALTER TABLE categories ADD COLUMN shareKey TEXT")
        // Existing tasks start unpinned, while the two share columns are nullable and stay null on
        // old categories.
        connection.execSQL("ALTER TABLE tasks ADD COLUMN isPinned INTEGER NOT NULL DEFAULT 0")
    }
}

/** 카테고리 색상 팔레트 (hex RGB) */
val categoryPalette = listOf("7357D9", "248974", "DF7047", "3D7FC4", "B45F88", "807449")
