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
 * Paper texture drawn over the flat app background. Some patterns are animated
 * ([isAnimated]); SNOW and CHRISTMAS also draw a snow cap ([hasSnowCap]).
 */
enum class PaperPattern(val key: String, val title: StringResource) {
    /**
     * Keys are what [of] matches. Titles repeat across entries, so only the key tells patterns
     * apart.
     */
    PLAIN("plain", Res.string.pattern_plain),
    GRID("grid", Res.string.pattern_grid),
    DOTS("dots", Res.string.pattern_dots),
    LINES("lines", Res.string.pattern_lines),
    /**
     * Shares the LINES title; PETALS, KRAFT, LEAVES, RAIN and WAVES show the PLAIN title, and
     * CHRISTMAS the SNOW title.
     */
    NOTEBOOK("notebook", Res.string.pattern_lines),
    GINGHAM("gingham", Res.string.pattern_gingham),
    HEARTS("hearts", Res.string.pattern_hearts),
    PETALS("petals", Res.string.pattern_plain),
    STARS("stars", Res.string.pattern_stars),
    KRAFT("kraft", Res.string.pattern_plain),
    SNOW("snow", Res.string.pattern_snow),
    LEAVES("leaves", Res.string.pattern_plain),
    RAIN("rain", Res.string.pattern_plain),
    WAVES("waves", Res.string.pattern_plain),
    CHRISTMAS("christmas", Res.string.pattern_snow);

    /** Only SNOW/CHRISTMAS carry a snow cap. */
    val hasSnowCap: Boolean get() = this == SNOW || this == CHRISTMAS

    /** Patterns drawn with motion. */
    fun isAnimated() = this in setOf(SNOW, PETALS, LEAVES, STARS, RAIN, WAVES, CHRISTMAS)

    /**
     * [customChoices] leaves out NOTEBOOK, PETALS, KRAFT, LEAVES, RAIN, WAVES and CHRISTMAS, so
     * those are never offered as custom choices.
     */
    companion object {
        /** The patterns offered as custom choices. */
        val customChoices = listOf(PLAIN, GRID, DOTS, LINES, GINGHAM, HEARTS, STARS, SNOW)

        /** Unknown keys fall back to [PLAIN]. */
        fun of(key: String): PaperPattern = entries.find { it.key == key } ?: PLAIN
    }
}
