package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 사용자가 만든 태스크 그룹(카테고리).
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val colorHex: String,
    val sortOrder: Int,
    // 동기화용 필드
    val uuid: String = newUuid(),
    val recordName: String? = null,
    val changeTag: String? = null,
    val dirty: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
)
