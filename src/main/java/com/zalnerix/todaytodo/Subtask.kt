/*
 * Room entity for one subtasks row, linked to a task by taskId and ordered by an integer
 * sortOrder.
 */
package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

// 하위 할일.
@Entity(
    tableName = "subtasks",
)
data class Subtask(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val taskId: Long,
    val title: String,
    val isCompleted: Boolean = false,
    val sortOrder: Int = 0,
    val uuid: String = newUuid(),
)
