/*
 * Each collection collects the source through DoneCountCollector, emitting one completed-task
 * count per source list.
 */
package com.zalnerix.todaytodo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DoneCountFlow(private val source: Flow<List<Task>>) : Flow<Int> {
    override suspend fun collect(downstream: FlowCollector<Int>) {
        source.collect(DoneCountCollector(downstream))
    }
}
