/*
 * Wraps a task-list flow and passes every emitted list on unchanged through an identity map to
 * whoever collects it.
 */
package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class TodoViewModelSpecialMapFlow(
    private val source: Flow<List<Task>>
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        source.map { tasks -> tasks }
            .collect(collector)
    }
}
