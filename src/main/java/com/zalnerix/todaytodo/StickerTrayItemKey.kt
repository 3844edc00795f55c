package com.zalnerix.todaytodo

/**
 * Each tray item is keyed by its sticker name.
 */
internal object StickerTrayItemKey : (String) -> Any {
    override fun invoke(item: String): Any = item
}
