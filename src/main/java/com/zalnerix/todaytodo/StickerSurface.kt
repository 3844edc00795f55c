package com.zalnerix.todaytodo

// 스티커가 놓일 수 있는 표면 ID와 스티커 크기 범위.
object StickerSurface {
    // Default surface for new stickers when no other surface is visible.
    const val HERO = "hero"

    // 메모 표면.
    const val MEMO = "memo"

    // Sticker size as a ratio of the layer's width.
    const val MIN_SIZE = 0.07
    /**
     * commit clamps every size into this range.
     */
    const val MAX_SIZE = 0.7
    const val DEFAULT_SIZE = 0.2
}
