package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 할 일 추가 버튼 콜백: 전체 이용 권한이 없고 열린 할 일이 5개 이상이면 페이월,
 * 아니면 addTarget을 이 카테고리로 설정한다.
 */
internal class AddTaskClick(
    private val entitlements: Entitlements,
    private val category: Category,
    private val openTasks: State<List<Task>>,
    private val addTarget: MutableState<Category?>,
    private val paywall: MutableState<PaywallReason?>,
) : () -> Unit {
    override fun invoke() {
        // The limit counts open tasks and is skipped with full access. With 4 open tasks addTarget
        // is set; at 5 or more the paywall opens instead.
        if (!entitlements.hasFullAccess && openTasks.value.size >= FreeTier.TASK_LIMIT)
            paywall.value = PaywallReason.TASK
        else addTarget.value = category
    }
}
