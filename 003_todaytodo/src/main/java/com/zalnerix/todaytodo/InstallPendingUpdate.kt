/*
 * Runs a pending update install and mirrors its progress and any failure into Compose state.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

private suspend fun installPendingUpdate(
    updater: AppUpdater, pending: AppUpdate,
    updateProgress: MutableState<Float?>, updateFailed: MutableState<Boolean>
) {
    // Each progress value p reported by install goes straight into updateProgress.
    val ok = updater.install(pending) { p -> setUpdateProgress(updateProgress, p) }
    if (!ok) {
        // 받기/설치 실패 → 진행바 대신 안내.
        setUpdateProgress(updateProgress, null); setUpdateFailed(updateFailed, true)
    }
}
