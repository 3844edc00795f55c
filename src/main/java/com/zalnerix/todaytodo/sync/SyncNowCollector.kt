package com.zalnerix.todaytodo.sync

import kotlinx.coroutines.flow.FlowCollector

/** 신호가 올 때마다 즉시 동기화를 한 번 실행한다. */
internal class SyncNowCollector(private val cloudSync: CloudSync) : FlowCollector<Unit> {
    /**
     * The emitting flow suspends until each syncNow call returns, so signals never overlap.
     */
    override suspend fun emit(value: Unit) {
        cloudSync.syncNow()
    }
}
