package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 테마 선택을 기기의 [KeyValueStore]에 저장한다.
 *
 * 커스텀 테마는 배경색과 패턴도 함께 저장한다.
 */
class ThemeStore(private val prefs: KeyValueStore) {
    /** 현재 선택된 테마 (화면 구성의 일부로 읽혀 변경 시 자동 재구성된다). */
    var theme: AppTheme by mutableStateOf(load())
        private set

    /** 새 선택을 저장하고 곧바로 화면에 반영한다. */
    fun select(theme: AppTheme) {
        this.theme = theme
        prefs.putString(KEY_ID, theme.id)
        // Presets are rebuilt from their id alone, so only a custom theme needs its colour and
        // pattern stored.
        if (theme.id == "custom") {
            prefs.putString(KEY_CUSTOM_COLOR, theme.backgroundHex)
            prefs.putString(KEY_CUSTOM_PATTERN, theme.pattern.key)
        }
    }

    private fun load(): AppTheme {
        val id = prefs.getString(KEY_ID, "system")
        // A missing colour or pattern falls back to "FBF6EA" (the first basicColors entry) and
        // "dots".
        if (id == "custom") {
            return AppTheme.custom(
                prefs.getString(KEY_CUSTOM_COLOR, "FBF6EA"),
                PaperPattern.of(prefs.getString(KEY_CUSTOM_PATTERN, "dots")),
            )
        }
        // 저장된 사전정의 테마가 사라졌거나 오래된 값이면 시스템 테마로 대체한다.
        return ThemeCatalog.presets.firstOrNull { it.id == id } ?: ThemeCatalog.system
    }

    private companion object {
        const val KEY_ID = "theme.id"
        const val KEY_CUSTOM_COLOR = "theme.custom.color"
        const val KEY_CUSTOM_PATTERN = "theme.custom.pattern"
    }
}
