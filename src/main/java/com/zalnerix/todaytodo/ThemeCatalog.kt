/*
 * Holds the fixed set of selectable preset themes and a row of swatch colors. Each preset pairs a
 * string resource for its display name with a paper pattern and several colors. Colors are
 * six-digit RRGGBB hex strings with no leading sign. ThemeStore resolves a saved theme id by
 * scanning presets in order and falls back to system when no id matches, so each preset needs a
 * distinct id.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.theme_autumn
import com.zalnerix.todaytodo.res.theme_blossom
import com.zalnerix.todaytodo.res.theme_christmas
import com.zalnerix.todaytodo.res.theme_christmas_night
import com.zalnerix.todaytodo.res.theme_cream
import com.zalnerix.todaytodo.res.theme_dots
import com.zalnerix.todaytodo.res.theme_grid
import com.zalnerix.todaytodo.res.theme_hearts
import com.zalnerix.todaytodo.res.theme_kraft
import com.zalnerix.todaytodo.res.theme_lavender
import com.zalnerix.todaytodo.res.theme_mocha
import com.zalnerix.todaytodo.res.theme_night
import com.zalnerix.todaytodo.res.theme_ocean
import com.zalnerix.todaytodo.res.theme_rain
import com.zalnerix.todaytodo.res.theme_snow
import com.zalnerix.todaytodo.res.theme_system

/**
 * 테마 카탈로그.
 */
object ThemeCatalog {
    /**
     * Kept as its own field so ThemeStore can use it as the fallback and presets can list it
     * first; its color arguments are empty strings, unlike every other entry.
     */
    val system: AppTheme = AppTheme("system", Res.string.theme_system, "", "", PaperPattern.PLAIN, "")

    /**
     * Every entry after cream passes isPro = true; christmas-night, night and mocha also pass dark
     * = true. The trailing hex arguments after isPro vary from none to two per entry, so
     * positional order matters when adding one. A preset with id "custom" would never be loaded,
     * because ThemeStore builds that theme from the saved color and pattern instead of looking it
     * up here.
     */
    val presets: List<AppTheme> = listOf(
        // 기본 계열
        system,
        AppTheme("cream", Res.string.theme_cream, "FBF5E6", "E3D6B8", PaperPattern.NOTEBOOK, "FFFDF7"),
        AppTheme("grid", Res.string.theme_grid, "FFFFFF", "CFE0F4", PaperPattern.GRID, "F5F9FF", isPro = true),
        AppTheme("dots", Res.string.theme_dots, "FAF8FF", "CFC7E8", PaperPattern.DOTS, "FFFFFF", isPro = true),
        // 계절 무드
        AppTheme("blossom", Res.string.theme_blossom, "FFE1EA", "F4A9BF", PaperPattern.PETALS,
            "FFF8FA", isPro = true, "FFF6F8", "FFD0DC"),
        AppTheme("autumn", Res.string.theme_autumn, "FBF1E0", "D9782E", PaperPattern.LEAVES,
            "FFFBF4", isPro = true, "F3DCC0", "B4462B"),
        // 무드
        AppTheme("lavender", Res.string.theme_lavender, "E6E0FB", "A98BF0", PaperPattern.STARS,
            "FBF9FF", isPro = true, "FDE7EF"),
        AppTheme("rain", Res.string.theme_rain, "D3DDE9", "6B8BB0", PaperPattern.RAIN,
            "FFFFFF", isPro = true, "EDF1F6"),
        AppTheme("ocean", Res.string.theme_ocean, "D2ECF7", "FFFFFF", PaperPattern.WAVES,
            "FFFFFF", isPro = true, "7CC3E3", "3D9FCB"),
        // 장식
        AppTheme("hearts", Res.string.theme_hearts, "FFF2F4", "F3AEBC", PaperPattern.HEARTS,
            "FFFFFF", isPro = true),
        // 눈
        AppTheme("snow", Res.string.theme_snow, "CFDFF2", "FFFFFF", PaperPattern.SNOW,
            "FFFFFF", isPro = true, "F1F6FC"),
        // 크리스마스
        AppTheme("christmas", Res.string.theme_christmas, "F4DCD3", "FFFFFF", PaperPattern.CHRISTMAS,
            "FFFDFB", isPro = true, "FBF3EE", "2F6B4A"),
        // 크리스마스 나이트
        AppTheme("christmas-night", Res.string.theme_christmas_night, "0E241D", "FFFFFF",
            PaperPattern.CHRISTMAS, "1C3A30", isPro = true, "1B3B31", "3F8A62", dark = true),
        AppTheme("kraft", Res.string.theme_kraft, "E3C89F", "9B7A52", PaperPattern.KRAFT,
            "FFF7E6", isPro = true, "D9BB8E", "C8A778"),
        AppTheme("night", Res.string.theme_night, "171B3A", "FFFFFF", PaperPattern.STARS,
            "262B4F", isPro = true, "2E2A5E", dark = true),
        // 다크 계열
        AppTheme("mocha", Res.string.theme_mocha, "2A2220", "4B3D37", PaperPattern.DOTS,
            "3A302B", isPro = true, "3A2E2A", dark = true),
    )

    /** 기본 색 행: 단색 14개(RRGGBB). */
    val basicColors = listOf(
        "FBF6EA", "FFFFFF", "FFE5D4", "FFDDE6", "EAE2FA", "D9EBFA",
        "D8F3E8", "FFF6C8", "ECECEE", "E3C89F", "1F2440", "2A2A2E",
        "22382E", "4A1F2E",
    )

}
