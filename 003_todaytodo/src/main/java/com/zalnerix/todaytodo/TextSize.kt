/*
 * Defines four text size choices, each pairing a stored key with a scale factor from 0.9 to 1.3
 * and a label resource.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.text_size_default
import com.zalnerix.todaytodo.res.text_size_large
import com.zalnerix.todaytodo.res.text_size_small
import com.zalnerix.todaytodo.res.text_size_xlarge
import org.jetbrains.compose.resources.StringResource

// 글자 크기 설정: 저장 키, 배율, 표시 라벨.
enum class TextSize(val key: String, val scale: Float, val label: StringResource) {
    SMALL("small", 0.9f, Res.string.text_size_small),
    DEFAULT("default", 1.0f, Res.string.text_size_default),
    LARGE("large", 1.15f, Res.string.text_size_large),
    XLARGE("xlarge", 1.3f, Res.string.text_size_xlarge)
    ;
    companion object {
        /**
         * An unmatched key, such as "huge", falls back to DEFAULT with scale 1.0.
         */
        fun of(key: String) = entries.firstOrNull { it.key == key } ?: DEFAULT
    }
}
