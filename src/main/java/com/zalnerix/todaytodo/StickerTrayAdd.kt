/*
 * Adds the held sticker name to the store each time it is invoked.
 */
package com.zalnerix.todaytodo

internal class StickerTrayAdd(private val store: StickerStore, private val name: String) : () -> Unit {
    override fun invoke() {
        store.add(name)
    }
}
