package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Single note; its strokes are serialized in [strokeData].
 *
 * [uuid] is generated per note; [recordName] and [changeTag] start out null.
 * [dirty] is true for a newly created note.
 */
@Entity(tableName = "notes")
data class Note(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val strokeData: String,
    val updatedAt: Long = System.currentTimeMillis(),
    val uuid: String = newUuid(),
    val recordName: String? = null,
    val changeTag: String? = null,
    val dirty: Boolean = true,
)
