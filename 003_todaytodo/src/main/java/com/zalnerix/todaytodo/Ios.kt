package com.zalnerix.todaytodo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * iOS design tokens — Apple system colors and type sizes.
 */
object Ios {
    /** Apple system colors. */
    val Blue = Color(0xFF007AFF)
    val Red = Color(0xFFFF3B30)
    val Green = Color(0xFF34C759)
    val Orange = Color(0xFFFF9500)
    val Purple = Color(0xFFAF52DE)
    val Gray = Color(0xFF8E8E93)

    // HIG type sizes.
    val LargeTitle = 34.sp
    /**
     * Sizes are in sp, so they scale with the user's font-size setting.
     */
    val Title3 = 20.sp
    val Headline = 17.sp
    val Body = 17.sp
    val Subheadline = 15.sp
    val Footnote = 13.sp
    val Caption = 12.sp
    val Caption2 = 11.sp
}
