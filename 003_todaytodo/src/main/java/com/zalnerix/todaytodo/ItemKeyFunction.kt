/*
 * Turns a per-item key lambda into a lookup by list index.
 */
package com.zalnerix.todaytodo

private class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
