package com.zalnerix.todaytodo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * iOS design tokens — Apple system colors and type sizes.
 */
object Ios {
    /** Apple system colors. */
    val blue = Color(0xFF007AFF)
    val red = Color(0xFFFF3B30)
    val green = Color(0xFF34C759)
    val orange = Color(0xFFFF9500)
    val purple = Color(0xFFAF52DE)
    val gray = Color(0xFF8E8E93)

    // HIG type sizes.
    val largeTitle = 34.sp
    /**
     * Sizes are in sp, so they scale with the user's font-size setting.
     */
    val title3 = 20.sp
    val headline = 17.sp
    val body = 17.sp
    val subheadline = 15.sp
    val footnote = 13.sp
    val caption = 12.sp
    val caption2 = 11.sp
}
