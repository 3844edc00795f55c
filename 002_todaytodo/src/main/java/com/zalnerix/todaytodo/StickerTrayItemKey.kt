package com.zalnerix.todaytodo

/**
 * Every item gets a null key, so no item has its own key.
 */
private object StickerTrayItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?) = null
}
