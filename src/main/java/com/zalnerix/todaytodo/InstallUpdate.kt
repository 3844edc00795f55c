/*
 * Installs a pending update, mirroring progress into state and flagging failure.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

internal suspend fun installUpdate(
    updater: AppUpdater,
    pending: AppUpdate,
    updateProgress: MutableState<Float?>,
    updateFailed: MutableState<Boolean>,
) {
    // Each progress value overwrites updateProgress. On success the last value stays set.
    val ok = updater.install(pending) { p -> updateProgress.value = p }
    if (!ok) {
        updateProgress.value = null   // 실패하면 진행률을 지우고
        updateFailed.value = true     // 실패 상태로 표시한다
    }
}
