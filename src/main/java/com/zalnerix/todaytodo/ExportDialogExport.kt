/*
 * Exports the to-do data. JSON is built on the IO dispatcher from the view model plus the loaded
 * quick note, then passed to the platform to save under a generated file name.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun exportJsonText(viewModel: TodoViewModel, platform: AppPlatform): String {
    return viewModel.exportJson(platform.quickNote.load())
}

private fun setExportWorking(working: MutableState<Boolean>, isWorking: Boolean) {
    working.value = isWorking
}

private fun setExportFailed(failed: MutableState<Boolean>, isFailed: Boolean) {
    failed.value = isFailed
}

internal suspend fun runExport(
    onDismiss: () -> Unit,
    platform: AppPlatform,
    viewModel: TodoViewModel,
    working: MutableState<Boolean>,
    failed: MutableState<Boolean>,
) {
    // An exception anywhere in this block yields false, the same as a false return from the
    // platform.
    val ok = runCatching {
        val json = withContext(Dispatchers.IO) { exportJsonText(viewModel, platform) }
        platform.exportJson(TodoExport.fileName(), json)
    }.getOrDefault(false)

    // Cleared on both outcomes; only success dismisses the dialog.
    setExportWorking(working, false)
    if (ok) onDismiss() else setExportFailed(failed, true)
}
