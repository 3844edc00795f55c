package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.FlowCollector

/** 미완료 항목만 내보내며, 고정된 항목을 위로, 그 다음 나머지 (두 그룹 안에서는 기존 순서 유지) */
class OpenTasksFirstCollector(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<List<Task>> {
    override suspend fun emit(value: List<Task>) {
        val open = value.filterNot { it.isCompleted }
        // Each filter keeps input order within its group, and completed tasks never reach
        // downstream.
        downstream.emit(open.filter { it.isPinned } + open.filterNot { it.isPinned })
    }
}
