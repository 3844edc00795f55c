package com.zalnerix.todaytodo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.toArgb

/**
 * 테마 스토어 접근 — provider 밖에서 읽으면 fallback 없이 예외를 던진다.
 */
val LocalThemeStore = staticCompositionLocalOf<ThemeStore> {
    error("ThemeStore 가 제공되지 않았습니다")
}

/** "#RRGGBB" 형식의 문자열을 불투명 색으로 바꾼다. 파싱에 실패하면 기본색을 쓴다. */
fun colorFromHex(hex: String): Color {
    val cleaned = hex.removePrefix("#")
    // Input that does not parse as hex falls back to this fixed default instead of throwing.
    val value = cleaned.toLongOrNull(16) ?: 0x7357D9L
    // The alpha byte is forced to 0xFF, so the color is always opaque, even if the string includes
    // its own alpha digits. Example: "#3366CC" becomes 0xFF3366CC.
    return Color(0xFF000000L or value)
}

/** RGB 6자리 대문자 16진 문자열 (알파 제외). */
fun Color.hex(): String = "%06X".format(toArgb() and 0xFFFFFF)

/**
 * 화면 전체 배경 — 현재 테마를 그린다.
 */
@Composable
fun ThemeBackdrop(paused: Boolean = false) {
    PaperCanvas(
        theme = LocalThemeStore.current.theme,
        modifier = Modifier.fillMaxSize(),
        paused = paused,
    )
}

/**
 * paused — true 면 애니메이션이 멈춘다.
 */
@Composable
fun PaperCanvas(
    theme: AppTheme,
    modifier: Modifier = Modifier,
    /** 패턴 크기 배율 */
    scale: Float = 1f,
    paused: Boolean = false,
) {
    if (theme.usesSystemColors) {
        // 시스템 색 — 패턴 없이 단색 배경만 깐다
        Box(modifier.background(theme.look.background))
        return
    }
    val animated = theme.pattern.isAnimated() && scale >= 1f  // 축소 미리보기는 움직이지 않는다
    // 약 30fps 로 시간을 갱신한다.
    // paused 동안은 시간을 진행하지 않는다.
    var time by remember { mutableFloatStateOf(0f) }
    // The effect below starts once with key Unit, so it reads paused through this state rather
    // than restarting when paused changes.
    val pausedNow by rememberUpdatedState(paused)
    if (animated) {
        LaunchedEffect(Unit) {
            val start = withFrameNanos { it }
            var last = start
            // 멈춰 있던 만큼을 빼서, 다시 풀려도 파도가 튀지 않는다.
            var frozen = 0L
            while (true) {
                withFrameNanos { now ->
                    if (pausedNow) {
                        // Paused frames add their span to frozen and move last forward, so
                        // resuming continues from the paused time instead of jumping.
                        frozen += now - last
                        last = now
                    } else if (now - last >= 33_000_000L) {
                        last = now
                        // Time is in seconds with paused spans removed. For example, 5 s elapsed
                        // with 2 s paused gives 3.0.
                        time = (now - start - frozen) / 1e9f
                    }
                }
            }
        }
    }
    val ink = colorFromHex(theme.patternHex)
    val accent = colorFromHex(theme.accentHex ?: theme.patternHex)
    val top = colorFromHex(theme.backgroundHex)
    val bottom = theme.gradientHex?.let { colorFromHex(it) }
    Canvas(modifier) {
        if (bottom != null) {
            drawRect(Brush.verticalGradient(listOf(top, bottom)))
        } else {
            drawRect(top)
        }
        // Multiplying by density turns the scale into pixels per dp for the painter.
        PaperPainter(this, ink, accent, scale * density,
            if (animated) time else 0f, dark = theme.dark).draw(theme.pattern)
    }
}

/** 눈 더미가 있는 패턴(SNOW, CHRISTMAS)일 때 컴포넌트 위쪽 가장자리에 눈 더미를 얹는다. */
@Composable
fun Modifier.snowCap(seed: Long): Modifier {
    val theme = LocalThemeStore.current.theme
    if (!theme.pattern.hasSnowCap || theme.usesSystemColors) return this
    return drawWithContent {
        drawContent()
        // Canvas 는 픽셀 단위 — 밀도를 곱해 dp 크기로 맞춘다.
        val d = density
        val inset = 10 * d
        val base = 8 * d
        val rng = Seeded(seed)
        val path = Path().apply {
            moveTo(inset, base)
            lineTo(inset, base - 6 * d)
            var x = inset
            // If the width is at most twice the inset, no peaks are added and only a flat strip is
            // drawn.
            while (x < size.width - inset) {
                val w = (22 + rng.next() % 22) * d        // 구간 폭
                val sag = (7 + rng.next() % 9) * d        // 봉우리 높이
                // Clamped so the last peak ends exactly at the right inset.
                val end = minOf(x + w, size.width - inset)
                quadraticTo((x + end) / 2, base - 6 * d - sag, end, base - 6 * d)
                x = end
            }
            lineTo(size.width - inset, base)
            close()
        }
        // 아래로 살짝 밀린 그림자
        translate(top = 3 * d) {
            drawPath(path, Color(0xFFB9CFE6).copy(alpha = 0.55f))
        }
        drawPath(path, Color.White)
        // 눈더미 아래 가장자리의 옅은 선
        drawLine(Color(0xFFD7E5F3), Offset(inset + 4 * d, base - 2 * d),
            Offset(size.width - inset - 4 * d, base - 2 * d), 2 * d)
    }
}
