package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Same as AddSubtaskOnDone: each invoke() passes the held drafts and text state to addSubtask.
 */
internal class AddSubtaskOnClick(
    private val drafts: SnapshotStateList<SubtaskDraft>,
    private val newSubtask: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        addSubtask(
            drafts = drafts,
            newSubtask = newSubtask
        )
    }
}
