package com.zalnerix.todaytodo

import java.util.Comparator

/** 하위 항목을 sortOrder 오름차순으로 정렬 */
class SubtaskSortOrderComparator : Comparator<Subtask> {
    /**
     * Equal sortOrder values compare as 0, so tie order rests on the sort.
     */
    override fun compare(a: Subtask, b: Subtask): Int = compareValues(a.sortOrder, b.sortOrder)
}
