/*
 * Forwards each emitted task list downstream with completed tasks removed, keeping the remaining
 * tasks' order.
 */
package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.FlowCollector

class ActiveTasksCollector(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<List<Task>> {
    override suspend fun emit(value: List<Task>) {
        downstream.emit(value.filter { !it.isCompleted })
    }
}
