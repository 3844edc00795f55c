/*
 * Orders tasks by completedAt, newest first, treating a missing completedAt as zero.
 */
package com.zalnerix.todaytodo

private class DoneTasksComparator : Comparator<Task> {
    override fun compare(a: Task, b: Task): Int =
        compareValues(b.completedAt ?: 0L, a.completedAt ?: 0L)
}
