package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.pattern_dots
import com.zalnerix.todaytodo.res.pattern_gingham
import com.zalnerix.todaytodo.res.pattern_grid
import com.zalnerix.todaytodo.res.pattern_hearts
import com.zalnerix.todaytodo.res.pattern_lines
import com.zalnerix.todaytodo.res.pattern_plain
import com.zalnerix.todaytodo.res.pattern_snow
import com.zalnerix.todaytodo.res.pattern_stars
import org.jetbrains.compose.resources.StringResource

/**
 * 카드의 배경 종이 패턴.
 *
 * [title] 은 화면에 보이는 현지화 이름, [key] 는 문자열로 저장되는 값이다.
 */
enum class PaperPattern(val key: String, val title: StringResource) {
    PLAIN("plain", Res.string.pattern_plain),
    GRID("grid", Res.string.pattern_grid),
    DOTS("dots", Res.string.pattern_dots),
    LINES("lines", Res.string.pattern_lines),
    /**
     * NOTEBOOK reuses the lines title, so titles are not unique; only key tells patterns apart.
     */
    NOTEBOOK("notebook", Res.string.pattern_lines),
    GINGHAM("gingham", Res.string.pattern_gingham),
    HEARTS("hearts", Res.string.pattern_hearts),
    /**
     * PETALS, KRAFT, LEAVES, RAIN and WAVES show the plain title and are absent from
     * customChoices.
     */
    PETALS("petals", Res.string.pattern_plain),
    STARS("stars", Res.string.pattern_stars),
    KRAFT("kraft", Res.string.pattern_plain),
    SNOW("snow", Res.string.pattern_snow),
    LEAVES("leaves", Res.string.pattern_plain),
    RAIN("rain", Res.string.pattern_plain),
    WAVES("waves", Res.string.pattern_plain);

    /** 움직이는 배경(떨어지는 눈·이동하는 물결 등)인지 여부. */
    val isAnimated: Boolean
        get() = this in setOf(SNOW, PETALS, LEAVES, STARS, RAIN, WAVES)

    /**
     * Keys are persisted, so renaming one makes saved values fall back to PLAIN through of().
     */
    companion object {
        /** 사용자가 직접 고를 수 있는 패턴 목록. */
        val customChoices: List<PaperPattern> =
            listOf(PLAIN, GRID, DOTS, LINES, GINGHAM, HEARTS, STARS, SNOW)

        /** key 로 패턴을 찾는다. 알 수 없는 값은 [PLAIN] 으로 둔다. */
        fun of(key: String): PaperPattern = entries.firstOrNull { it.key == key } ?: PLAIN
    }
}
