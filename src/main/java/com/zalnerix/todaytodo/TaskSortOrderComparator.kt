package com.zalnerix.todaytodo

import java.util.Comparator

/** 할 일을 sortOrder 오름차순으로 정렬 */
class TaskSortOrderComparator : Comparator<Task> {
    /**
     * Equal sortOrder values compare as 0, so tie order rests on the sort.
     */
    override fun compare(a: Task, b: Task): Int = compareValues(a.sortOrder, b.sortOrder)
}
