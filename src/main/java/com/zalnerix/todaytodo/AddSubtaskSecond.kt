package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Same as AddSubtaskFirst: each invoke() passes the held drafts and text state to addSubtask.
 */
internal class AddSubtaskSecond(
    private val drafts: SnapshotStateList<SubtaskDraft>,
    private val newSubtaskDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        addSubtask(
            drafts = drafts,
            newSubtask = newSubtaskDelegate
        )
    }
}
