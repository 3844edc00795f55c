/*
 * Turns each emitted task list into the number of completed tasks; an empty list emits 0.
 */
package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.FlowCollector

class DoneCountCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<List<Task>> {
    override suspend fun emit(value: List<Task>) {
        downstream.emit(value.count { it.isCompleted })
    }
}
