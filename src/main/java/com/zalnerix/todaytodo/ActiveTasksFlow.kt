/*
 * Each collection collects the source through ActiveTasksCollector, so downstream receives every
 * list without completed tasks.
 */
package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveTasksFlow(private val source: Flow<List<Task>>) : Flow<List<Task>> {
    override suspend fun collect(downstream: FlowCollector<List<Task>>) {
        source.collect(ActiveTasksCollector(downstream))
    }
}
