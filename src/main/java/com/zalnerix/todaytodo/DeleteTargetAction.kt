/*
 * Builds a callback that stores the given task as the delete target.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

fun deleteTargetAction(deleteTarget: MutableState<Task?>): (Task) -> Unit =
    { task -> setDeleteTarget(deleteTarget, task) }

/**
 * Passing null clears the target.
 */
internal fun setDeleteTarget(deleteTarget: MutableState<Task?>, task: Task?) { deleteTarget.value = task }
