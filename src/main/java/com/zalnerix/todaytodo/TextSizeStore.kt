/*
 * Keeps the chosen text size in observable Compose state and writes each change to the key-value
 * store under one key.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 텍스트 크기 선택을 기기에 저장한다 ([ThemeStore]와 같은 [KeyValueStore] 방식).
 */
class TextSizeStore(private val prefs: KeyValueStore) {
    /**
     * Read once at construction; a missing key falls back to TextSize.DEFAULT's key before
     * TextSize.of resolves it.
     */
    var size: TextSize by mutableStateOf(
        TextSize.of(prefs.getString(KEY, TextSize.DEFAULT.key)),
    )
        private set

    fun select(size: TextSize) {
        this.size = size
        prefs.putString(KEY, size.key)
    }

    private companion object {
        const val KEY = "text.size"
    }
}
