package com.zalnerix.todaytodo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.theme_custom
import org.jetbrains.compose.resources.StringResource

/**
 * 앱 전체 배경/패턴/카드를 한 번에 묶는 "프리셋".
 *
 * [backgroundHex] 가 비어 있으면 시스템 색을 그대로 쓴다.
 * [dark] 는 이 테마가 어두운 배경인지를 나타낸다.
 *
 * @param gradientHex/[accentHex] 생략할 수 있는 추가 색.
 */
data class AppTheme(
    val id: String,
    val name: StringResource,
    val backgroundHex: String,
    val patternHex: String,
    val pattern: PaperPattern,
    val cardHex: String,
    val isPro: Boolean = false,
    val gradientHex: String? = null,
    val accentHex: String? = null,
    val dark: Boolean = false,
) {
    val usesSystemColors: Boolean get() = backgroundHex.isEmpty()

    /** pro 테마이면서 지금 이벤트로 열려 있지 않으면 구매가 필요하다. */
    val requiresPurchase: Boolean get() = isPro && !ChristmasEvent.unlocks(id)

    val look: Look
        get() =
            if (usesSystemColors) {
                // With system colours, the default Look is used, and cardHex and dark are ignored.
                Look()
            } else {
                Look(colorFromHex(backgroundHex), colorFromHex(cardHex), dark)
            }

    companion object {
        /**
         * 사용자가 고른 배경색으로 만드는 커스텀 테마.
         *
         * id 는 항상 "custom" 하나다.
         * 카드/패턴은 그 색에서 유도하고, 밝기에 따라 dark 를 정한다.
         */
        fun custom(backgroundHex: String, pattern: PaperPattern): AppTheme {
            val bg = colorFromHex(backgroundHex)
            // A luminance below 0.45 counts as dark. Black (0) is dark and white (1) is light.
            val dark = bg.luminance() < 0.45f
            // 패턴은 배경과 반대 방향으로 민다 — 어두운 배경은 밝게, 밝은 배경은 어둡게.
            val patternTarget = if (dark) Color.White else Color.Black
            // Because isPro is true and "custom" is not in ChristmasEvent.themeIds, a custom theme
            // always requires purchase. On a black background the card moves 12% towards white; on
            // a white background it stays white.
            return AppTheme(
                id = "custom",
                name = Res.string.theme_custom,
                backgroundHex = backgroundHex,
                patternHex = lerp(bg, patternTarget, if (dark) 0.35f else 0.12f).hex(),
                pattern = pattern,
                cardHex = lerp(bg, Color.White, if (dark) 0.12f else 0.6f).hex(),
                isPro = true,
                dark = dark,
            )
        }
    }
}
