package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

// 완료 처리는 completeTask가 맡는다.
fun completeTaskAction(viewModel: TodoViewModel, undoTarget: MutableState<Task?>): (Task) -> Unit =
    { task -> completeTask(viewModel, undoTarget, task) }
