package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

/**
 * Installs [pending], streaming its progress into the shared progress state. If the
 * install does not succeed, the progress is cleared and the failed flag is raised.
 */
private class InstallUpdateAction(
    private val updater: AppUpdater,
    private val pending: AppUpdate,
    private val updateProgress: MutableState<Float?>,
    private val updateFailed: MutableState<Boolean>,
) {
    suspend fun run() {
        // Each progress value reported during the install goes straight into the shared state; on
        // success the last reported value is left in place.
        val installed = updater.install(pending) { setUpdateProgress(updateProgress, it) }
        if (!installed) {
            // Install failed: clear the progress and surface the failure.
            setUpdateProgress(updateProgress, null)
            setUpdateFailed(updateFailed, true)
        }
    }
}
