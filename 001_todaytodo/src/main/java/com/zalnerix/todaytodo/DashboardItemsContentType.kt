/*
 * Turns a per-item contentType lambda into one that takes a list index.
 */
package com.zalnerix.todaytodo

// items()의 contentType.

internal class DashboardItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Category>,
) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? = contentType(items[index])
}
