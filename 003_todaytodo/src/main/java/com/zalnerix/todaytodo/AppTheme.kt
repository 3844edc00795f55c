package com.zalnerix.todaytodo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.theme_custom
import org.jetbrains.compose.resources.StringResource

data class AppTheme(
    val id: String,
    val name: StringResource,         // 언어에 따라 바뀌도록 문자열 리소스 참조로 둔다
    val backgroundHex: String,        // 종이 배경 색(hex). "" 이면 시스템 색을 쓴다
    val patternHex: String,           // 격자/줄/점 선 색
    val pattern: PaperPattern,        // 카드 종이의 무늬
    val cardHex: String,              // 태스크 카드 면 색
    val isPro: Boolean = false,
    val gradientHex: String? = null,  // 배경 그라데이션용 보조 색
    val accentHex: String? = null,    // 시스템 색(액센트/텍스트 등)을 덮어쓰는 테마 고유 색. null=시스템
    val dark: Boolean = false,        // 앱 전체를 어둡게(다크) 쓸지
) {
    /** backgroundHex 가 비어 있으면 시스템 색을 따른다. */
    val usesSystemColors: Boolean get() = backgroundHex.isEmpty()

    /** 시스템 색을 쓰면 기본 Look, 아니면 배경·카드 색과 다크 여부로 만든 Look. */
    val look: Look
        get() = if (usesSystemColors) Look()
        else Look(colorFromHex(backgroundHex), colorFromHex(cardHex), dark)

    /** 사용자가 직접 배경 색을 고르는 커스텀 테마를 만든다.
     *  카드 면·무늬 색은 배경에서 유도하고, 다크/라이트도 배경 밝기로 결정한다. */
    companion object {
        fun custom(backgroundHex: String, pattern: PaperPattern): AppTheme {
            val base = colorFromHex(backgroundHex)
            // A background with luminance below 0.45 counts as dark, which sets the blend
            // direction and strengths below and the dark flag.
            val d = base.luminance() < 0.45f
            // Grid lines move 35% toward white on dark paper, but only 12% toward black on light
            // paper.
            val stroke = lerp(base, if (d) Color.White else Color.Black, if (d) 0.35f else 0.12f)
            // The card always comes out lighter than the background: 12% toward white when dark,
            // 60% when light, so a 0.5 channel becomes 0.56 or 0.8.
            val card = lerp(base, Color.White, if (d) 0.12f else 0.6f)
            return AppTheme(
                id = "custom",
                name = Res.string.theme_custom,
                backgroundHex = backgroundHex,
                patternHex = hex(stroke),
                pattern = pattern,
                cardHex = hex(card),
                isPro = true,
                dark = d,
            )
        }
    }
}
