package com.zalnerix.todaytodo

import java.util.Comparator

/** 최근 완료한 항목이 위로 (completedAt 내림차순). null은 맨 아래 */
class TaskCompletedAtDescendingComparator : Comparator<Task> {
    /**
     * A null completedAt becomes 0L, so it sorts after any positive timestamp.
     */
    override fun compare(a: Task, b: Task): Int =
        compareValues(b.completedAt ?: 0L, a.completedAt ?: 0L)
}
