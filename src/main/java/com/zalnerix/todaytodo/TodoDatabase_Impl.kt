package com.zalnerix.todaytodo

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * The database implementation that Room's compiler would generate for [TodoDatabase] (version 6).
 * Room finds it by name; [TodoDatabaseConstructor] hands it out too.
 */
internal class TodoDatabase_Impl : TodoDatabase() {
  /**
   * The DAO is created on the first dao() call and then reused, so every caller shares one DAO
   * bound to this database.
   */
  private val _todoDao: Lazy<TodoDao> = lazy {
    TodoDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Passes schema version 6, with the same hash given as both the identity hash and the legacy
    // hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, IDENTITY_HASH, IDENTITY_HASH) {
      override fun createAllTables(connection: SQLiteConnection) {
        for (_table in TABLES) {
          connection.execSQL(_table.createSql)
        }
        // Room keeps the identity hash in this one-row table under id 42 and compares it when the
        // file is opened again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      override fun dropAllTables(connection: SQLiteConnection) {
        for (_table in TABLES) {
          // Backticks quote the table name, the same way createSql does.
          connection.execSQL("DROP TABLE IF EXISTS `${_table.name}`")
        }
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Sets up the tracking the invalidation tracker needs, so writes can make the DAO's Flows
        // query again.
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any FTS sync triggers before a migration runs.
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /**
       * Each table must hold the entity's columns with the same type, nullability and key
       * position; defaults left by the migrations are not compared, as the entities declare none.
       */
      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        for (_table in TABLES) {
          // Index 0 becomes primary key position 1 and every other column gets 0. A column is NOT
          // NULL unless it is listed in nullable, and no default value is expected.
          val _columns = _table.columns.mapIndexed { _index, (_name, _type) ->
            val _pk = if (_index == 0) 1 else 0
            _name to TableInfo.Column(_name, _type, _name !in _table.nullable, _pk, null, TableInfo.CREATED_FROM_ENTITY)
          }.toMap()
          // No foreign keys or indices are declared for any table, so both expected sets are
          // empty.
          val _expected = TableInfo(_table.name, _columns, emptySet(), emptySet())
          val _existing = TableInfo.read(connection, _table.name)
          // The first mismatching table ends validation, and the tables after it are not checked.
          if (_expected != _existing) {
            return RoomOpenDelegate.ValidationResult(false, """${_table.name}(${_table.entity}).
                | Expected:
                |$_expected
                | Found:
                |$_existing""".trimMargin())
          }
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Every table in TABLES is observed; there are no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, *TABLES.map { it.name }.toTypedArray())
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TodoDao::class, TodoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

  override fun dao(): TodoDao = _todoDao.value

  /** One table as its entity declares it; the first column is the primary key. */
  private class Table(
    val name: String,
    val entity: String,
    val columns: List<Pair<String, String>>,
    val nullable: Set<String> = emptySet(),
  ) {
    /**
     * For categories this gives `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT
     * NULL, and so on up to a closing parenthesis. pending_deletes starts with a TEXT column, so
     * it ends with `recordName` TEXT NOT NULL, PRIMARY KEY(`recordName`)) instead.
     */
    val createSql: String = columns.mapIndexed { _index, (_name, _type) ->
      val _key = if (_index == 0 && _type == "INTEGER") " PRIMARY KEY AUTOINCREMENT" else ""
      "`$_name` $_type$_key" + if (_name in nullable) "" else " NOT NULL"
    }.joinToString(", ", "CREATE TABLE IF NOT EXISTS `$name` (", if (columns[0].second == "INTEGER") ")" else ", PRIMARY KEY(`${columns[0].first}`))")
  }

  private companion object {
    private const val IDENTITY_HASH: String = "6c1b2f0e8a4d4f3b9e7a5c2d1f0b8e36"

    /**
     * These are the four sync columns shared by categories, tasks and notes; subtasks carry none
     * of them.
     */
    private val SYNC: List<Pair<String, String>> = listOf("uuid" to "TEXT", "recordName" to "TEXT", "changeTag" to "TEXT", "dirty" to "INTEGER")

    /**
     * List order is the order in which tables are created, dropped and validated. Within each
     * table the column order matters too, because the first column becomes the key.
     */
    private val TABLES: List<Table> = listOf(
      Table("categories", "com.zalnerix.todaytodo.Category",
        listOf("id" to "INTEGER", "name" to "TEXT", "colorHex" to "TEXT", "sortOrder" to "INTEGER", "shareCode" to "TEXT", "shareKey" to "TEXT") + SYNC + ("updatedAt" to "INTEGER"),
        setOf("shareCode", "shareKey", "recordName", "changeTag")),
      Table("tasks", "com.zalnerix.todaytodo.Task",
        listOf("id" to "INTEGER", "categoryId" to "INTEGER", "title" to "TEXT", "dueDate" to "INTEGER", "isCompleted" to "INTEGER", "sortOrder" to "REAL", "createdAt" to "INTEGER", "completedAt" to "INTEGER", "repeatRule" to "TEXT", "isPinned" to "INTEGER") + SYNC + ("updatedAt" to "INTEGER"),
        setOf("dueDate", "completedAt", "recordName", "changeTag")),
      Table("subtasks", "com.zalnerix.todaytodo.Subtask",
        listOf("id" to "INTEGER", "taskId" to "INTEGER", "title" to "TEXT", "isCompleted" to "INTEGER", "sortOrder" to "INTEGER", "uuid" to "TEXT")),
      Table("notes", "com.zalnerix.todaytodo.Note",
        listOf("id" to "INTEGER", "title" to "TEXT", "strokeData" to "TEXT", "updatedAt" to "INTEGER") + SYNC,
        setOf("recordName", "changeTag")),
      Table("pending_deletes", "com.zalnerix.todaytodo.PendingDelete", listOf("recordName" to "TEXT")),
    )
  }
}
