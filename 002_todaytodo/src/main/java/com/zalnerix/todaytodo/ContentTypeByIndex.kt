package com.zalnerix.todaytodo

/**
 * The `contentType` lambda for the list `items(...)`, applied to the item at the
 * given index.
 */
private class ContentTypeByIndex<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Items is read on every call, so the index must stay within its bounds.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
