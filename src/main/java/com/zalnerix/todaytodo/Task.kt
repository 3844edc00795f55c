package com.zalnerix.todaytodo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A task made with the defaults is dirty and has a fresh uuid with no recordName or changeTag. An
 * id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "tasks")
data class Task(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val categoryId: Long,
    val title: String,
    /** 마감일(epoch 밀리초). null 이면 마감 없음. */
    val dueDate: Long? = null,
    val isCompleted: Boolean = false,
    val sortOrder: Double = 0.0,
    val createdAt: Long = System.currentTimeMillis(),
    /** 완료로 체크한 시각. */
    val completedAt: Long? = null,
    /** 반복 규칙. 기본값 "none". */
    val repeatRule: String = RepeatRule.NONE.key,
    val isPinned: Boolean = false,
    // --- 동기화 메타 ---
    val uuid: String = newUuid(),
    /** 서버 레코드 이름. */
    val recordName: String? = null,
    val changeTag: String? = null,
    /** 서버에 아직 반영하지 못한 로컬 수정이 있으면 true. */
    val dirty: Boolean = true,
    /** 마지막 수정 시각. */
    val updatedAt: Long = System.currentTimeMillis(),
)
