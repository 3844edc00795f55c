package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.FlowCollector

class DoneTasksCollector(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<List<Task>> {
    /**
     * Filtering comes first, so TaskCompletedAtDescendingComparator only ever compares completed tasks.
     */
    override suspend fun emit(value: List<Task>) {
        downstream.emit(
            value.filter { it.isCompleted }
                .sortedWith(TaskCompletedAtDescendingComparator()),
        )
    }
}
