/*
 * A reusable no-argument callback that forwards its held subtask drafts list and text state to
 * addSubtask on each invocation.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddSubtaskOnDone(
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
