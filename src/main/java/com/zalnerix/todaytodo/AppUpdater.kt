package com.zalnerix.todaytodo

/**
 * 인앱 자동 업데이트 포트.
 *
 * [check]: 더 새 버전이 있으면 [AppUpdate] 1건을, 없으면 null.
 *
 * [install]: [update]를 받아 설치한다. [onProgress] 로 진행(0f..1f)을 통지하고, 성공 여부를 돌려준다.
 */
interface AppUpdater {
    /** 설치된 버전. 알 수 없으면 null. */
    val currentVersion: String?
    suspend fun check(): AppUpdate?
    suspend fun install(update: AppUpdate, onProgress: (Float) -> Unit): Boolean
}
