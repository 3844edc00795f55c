package com.zalnerix.todaytodo

// 편집 중인 하위 할일을 담는 임시 모델입니다.
data class SubtaskDraft(
    val title: String,
    val isCompleted: Boolean = false,
    val uuid: String = newUuid(),
)
