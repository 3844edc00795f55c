/*
 * Holds the fixed list of selectable themes and the starting colors for a custom one.
 * ThemeStore.load searches presets by id to restore a saved choice and falls back to system when
 * nothing matches, so ids must stay stable: renaming one sends users who saved it back to system,
 * and with duplicate ids firstOrNull returns the earlier entry. After system, each entry passes
 * id, name resource, background hex, accent hex and pattern by position, then sets cardHex and,
 * where needed, stickerHex, overdueHex, hasContrast and dark by name; only night and mocha set
 * dark. Colors are six hex digits with no '#', the same form basicColors uses.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.theme_autumn
import com.zalnerix.todaytodo.res.theme_blossom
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

/** 사전정의 테마 + 기본 제공 색상(커스텀 색상의 출발점). */
object ThemeCatalog {
    /**
     * Kept as its own property so ThemeStore can return it directly when a saved id matches no
     * preset, and listed first in presets so both refer to the same instance; its id is also the
     * default ThemeStore reads when nothing has been stored yet.
     */
    val system = AppTheme(
        id = "system",
        nameRes = Res.string.theme_system,
        backgroundHex = "",
        accentHex = "",
        pattern = PaperPattern.PLAIN,
        cardHex = "",
    )

    /** 사전정의 스타일. 권장 조합이 이미 적용되어 있어 고르기만 하면 된다. */
    val presets = listOf(
        system,
        AppTheme("cream", Res.string.theme_cream, "FBF5E6", "E3D6B8", PaperPattern.NOTEBOOK, cardHex = "FFFDF7"),
        AppTheme("grid", Res.string.theme_grid, "FFFFFF", "CFE0F4", PaperPattern.GRID, cardHex = "F5F9FF"),
        AppTheme("dots", Res.string.theme_dots, "FAF8FF", "CFC7E8", PaperPattern.DOTS, cardHex = "FFFFFF"),
        AppTheme("blossom", Res.string.theme_blossom, "FFE1EA", "F4A9BF", PaperPattern.PETALS, cardHex = "FFF8FA", stickerHex = "FFF6F8", overdueHex = "FFD0DC"),
        AppTheme("autumn", Res.string.theme_autumn, "FBF1E0", "D9782E", PaperPattern.LEAVES, cardHex = "FFFBF4", hasContrast = true, stickerHex = "F3DCC0", overdueHex = "B4462B"),
        AppTheme("lavender", Res.string.theme_lavender, "E6E0FB", "A98BF0", PaperPattern.STARS, cardHex = "FBF9FF", hasContrast = true, stickerHex = "FDE7EF"),
        AppTheme("rain", Res.string.theme_rain, "D3DDE9", "6B8BB0", PaperPattern.RAIN, cardHex = "FFFFFF", hasContrast = true, stickerHex = "EDF1F6"),
        AppTheme("ocean", Res.string.theme_ocean, "D2ECF7", "FFFFFF", PaperPattern.WAVES, cardHex = "FFFFFF", hasContrast = true, stickerHex = "7CC3E3", overdueHex = "3D9FCB"),
        AppTheme("hearts", Res.string.theme_hearts, "FFF2F4", "F3AEBC", PaperPattern.HEARTS, cardHex = "FFFFFF", hasContrast = true),
        AppTheme("snow", Res.string.theme_snow, "CFDFF2", "FFFFFF", PaperPattern.SNOW, cardHex = "FFFFFF", hasContrast = true, stickerHex = "F1F6FC"),
        AppTheme("kraft", Res.string.theme_kraft, "E3C89F", "9B7A52", PaperPattern.KRAFT, cardHex = "FFF7E6", hasContrast = true, stickerHex = "D9BB8E", overdueHex = "C8A778"),
        // 다크 테마: 밤하늘(별) / 모카 다크(크림 명암을 짙은 초콜릿 톤으로 뒤집음)
        AppTheme("night", Res.string.theme_night, "171B3A", "FFFFFF", PaperPattern.STARS, cardHex = "262B4F", hasContrast = true, stickerHex = "2E2A5E", dark = true),
        AppTheme("mocha", Res.string.theme_mocha, "2A2220", "4B3D37", PaperPattern.DOTS, cardHex = "3A302B", hasContrast = true, stickerHex = "3A2E2A", dark = true),
    )

    /** 커스텀 테마 색상 팔레트 — 기본 제공 색상. */
    val basicColors = listOf(
        "FBF6EA", "FFFFFF", "FFE5D4", "FFDDE6", "EAE2FA", "D9EBFA", "D8F3E8",
        "FFF6C8", "ECECEE", "E3C89F", "1F2440", "2A2A2E", "22382E", "4A1F2E",
    )
}
