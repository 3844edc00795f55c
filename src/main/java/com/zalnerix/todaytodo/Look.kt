package com.zalnerix.todaytodo

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** 글래스 팔레트. `dark` 에 따라 색이 바뀐다. */
data class Look(
    val background: Color = Color(0xFFF2F2F7),
    val card: Color = Color.White,
    val dark: Boolean = false,
) {
    val label: Color get() = if (dark) Color.White else Color.Black
    /**
     * The top byte is alpha, so secondary, tertiary, separator and fill are translucent and blend
     * with whatever surface lies beneath.
     */
    val secondary: Color get() = if (dark) Color(0x99EBEBF5) else Color(0x993C3C43)
    val tertiary: Color get() = if (dark) Color(0x4DEBEBF5) else Color(0x4D3C3C43)
    val separator: Color get() = if (dark) Color(0x99545458) else Color(0x4A3C3C43)
    val fill: Color get() = if (dark) Color(0x3D767680) else Color(0x1F767680)
    /** 시트/캔버스 표면. */
    val sheet: Color get() = if (dark) Color(0xFF1C1C1E) else Color(0xFFF2F2F7)
    val sheetCard: Color get() = if (dark) Color(0xFF2C2C2E) else Color.White
}

/** 현재 테마의 팔레트. 루트([DaHaesseoApp])가 테마 스토어의 look 을 제공한다. */
val LocalLook = staticCompositionLocalOf { Look() }

/** Material3 colour scheme in the look's colours: the dark scheme for a dark look, else the light one. */
fun colorScheme(look: Look): ColorScheme {
    val base = if (look.dark) darkColorScheme() else lightColorScheme()
    return base.copy(
        primary = Ios.blue,
        onPrimary = Color.White,
        error = Ios.red,
        background = look.background,
        onBackground = look.label,
        surface = look.card,
        onSurface = look.label,
        surfaceVariant = look.fill,
        onSurfaceVariant = look.secondary,
        surfaceContainer = look.sheetCard,
        surfaceContainerHigh = look.sheetCard,
        surfaceContainerHighest = look.sheetCard,
        outline = look.separator,
        outlineVariant = look.separator,
    )
}
