/*
 * Builds a callback that stores the given task as the edit target.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

fun editTargetAction(editTarget: MutableState<Task?>): (Task) -> Unit =
    { task -> setEditTarget(editTarget, task) }

/**
 * Passing null clears the target.
 */
internal fun setEditTarget(editTarget: MutableState<Task?>, task: Task?) { editTarget.value = task }
