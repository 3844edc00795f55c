package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

// 할 일 완료 콜백: 캡처한 상태와 함께 task를 complete에 넘긴다.

internal class TaskCompleteHandler(
    private val viewModel: TodoViewModel,
    private val platform: AppPlatform,
    private val entitlements: Entitlements,
    private val undoTarget: MutableState<Task?>,
) : (Task) -> Unit {
    override fun invoke(task: Task) {
        // Only task changes per call; viewModel, platform, entitlements and undoTarget stay fixed
        // from construction.
        complete(viewModel, platform, entitlements, undoTarget, task)
    }
}

/** Completes [task] with an undo kept for it, and now and then asks a free user for a review. */
internal fun complete(viewModel: TodoViewModel, platform: AppPlatform, entitlements: Entitlements, undoTarget: MutableState<Task?>, task: Task) {
    undoTarget.value = task
    viewModel.toggle(task)
    if (ReviewRequest.shouldAsk(platform.prefs, entitlements.hasFullAccess)) platform.requestReview()
}
