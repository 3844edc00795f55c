/*
 * Maps a list index to the key computed for that Category.
 */
package com.zalnerix.todaytodo

// 두 번째 items()의 key.

internal class DashboardItemsKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Category>,
) : (Int) -> Any
{
    override fun invoke(index: Int): Any = key(items[index])
}
