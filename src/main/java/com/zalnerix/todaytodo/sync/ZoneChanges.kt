package com.zalnerix.todaytodo.sync

/** fetchRecordZoneChanges 결과. moreComing이면 남은 변경이 더 있다. */
data class ZoneChanges(val records: List<CKRecord>, val syncToken: String, val moreComing: Boolean)
