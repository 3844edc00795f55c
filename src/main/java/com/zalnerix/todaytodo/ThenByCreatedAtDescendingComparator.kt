/*
 * Wraps another task comparator and breaks its ties by createdAt, so newer tasks come first.
 */
package com.zalnerix.todaytodo

import java.util.Comparator

/** 1차 비교를 먼저 적용하고, 동률이면 최신순(createdAt 내림차순)으로 */
class ThenByCreatedAtDescendingComparator(
    private val previous: Comparator<Task>,
) : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int {
        val prev = previous.compare(a, b)
        // The arguments are swapped (b before a) to get descending order.
        return if (prev != 0) prev else compareValues(b.createdAt, a.createdAt)
    }
}
