package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * @property uuid      기기와 무관하게 카테고리를 알아보는 식별자. id 는 로컬 자동 번호다.
 * @property recordName 이 카테고리가 올라간 서버 레코드 이름. 없으면 null.
 * @property changeTag 서버가 붙이는 레코드 변경 태그.
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val colorHex: String,
    val sortOrder: Int,
    val shareCode: String? = null,
    val shareKey: String? = null,
    val uuid: String = newUuid(),
    val recordName: String? = null,
    val changeTag: String? = null,
    /** 서버에 아직 밀어 올리지 않은 변경이 있는지. */
    val dirty: Boolean = true,
    /** 마지막으로 바뀐 시각(ms). */
    val updatedAt: Long = System.currentTimeMillis(),
)
