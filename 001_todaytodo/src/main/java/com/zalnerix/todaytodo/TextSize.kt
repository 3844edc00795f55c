package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.text_size_default
import com.zalnerix.todaytodo.res.text_size_large
import com.zalnerix.todaytodo.res.text_size_small
import com.zalnerix.todaytodo.res.text_size_xlarge
import org.jetbrains.compose.resources.StringResource

/**
 * key is what of() matches. scale is a multiplier relative to DEFAULT, e.g. LARGE turns 20 into 20
 * × 1.15 = 23.
 */
enum class TextSize(val key: String, val scale: Float, val label: StringResource) {
    SMALL("small", 0.9f, Res.string.text_size_small),
    DEFAULT("default", 1.0f, Res.string.text_size_default),
    LARGE("large", 1.15f, Res.string.text_size_large),
    XLARGE("xlarge", 1.3f, Res.string.text_size_xlarge);

    companion object {
        /** 알 수 없는 값은 기본 크기로. */
        fun of(key: String): TextSize = entries.firstOrNull { it.key == key } ?: DEFAULT
    }
}
