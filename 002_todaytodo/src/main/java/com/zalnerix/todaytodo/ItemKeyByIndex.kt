package com.zalnerix.todaytodo

/**
 * The `key` lambda for the list `items(...)`, applied to the item at the given index.
 */
private class ItemKeyByIndex<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
