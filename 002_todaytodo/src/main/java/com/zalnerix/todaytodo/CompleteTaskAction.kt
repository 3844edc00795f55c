package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

/** Reference to the dashboard's task completion, which also tracks the undo target. */
private class CompleteTaskAction(
    private val viewModel: TodoViewModel,
    private val undoTarget: MutableState<Task?>,
) : (Task) -> Unit {
    /**
     * Each completed task goes through completeTask with the same view model and undo state.
     */
    override fun invoke(t: Task) {
        completeTask(viewModel, undoTarget, t)
    }
}
