package com.zalnerix.todaytodo

// items()의 key: 인덱스 위치의 항목에 key를 적용한다.

internal class DashboardItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Category>,
) : (Int) -> Any
{
    // index must be in 0 until items.size, or the list lookup throws.
    override fun invoke(index: Int): Any = key(items[index])
}
