/*
 * Room entity for one tasks row, linked to a category by categoryId.
 */
package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "tasks",
)
/**
 * An id of 0 lets Room assign the key on insert, and both timestamps read the clock when each
 * instance is built.
 */
data class Task(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val categoryId: Long,
    val title: String,
    val dueDate: Long? = null,
    val isCompleted: Boolean = false,
    val sortOrder: Double = 0.0,
    val createdAt: Long = System.currentTimeMillis(),
    val completedAt: Long? = null,
    val repeatRule: String = "none",
    // 동기화용 메타데이터.
    val uuid: String = newUuid(),
    val recordName: String? = null,
    val changeTag: String? = null,
    val dirty: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
)
