/*
 * Maps a list index to the contentType of the Category at that position.
 */
package com.zalnerix.todaytodo

// 두 번째 items()의 contentType.

internal class DashboardItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Category>,
) : (Int) -> Any?
{
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
