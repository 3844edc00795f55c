/*
 * Keeps the current theme in Compose snapshot state so readers recompose on change, and mirrors
 * each choice into the key-value store. The initial value comes from load() during construction,
 * and select() is the only writer.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/** 테마 상태 + 영속 저장. */
class ThemeStore(private val prefs: KeyValueStore) {

    var theme: AppTheme by mutableStateOf(load())
        private set

    fun select(theme: AppTheme) {
        this.theme = theme
        prefs.putString(KEY_ID, theme.id)
        if (theme.id == "custom") {
            prefs.putString(KEY_CUSTOM_COLOR, theme.backgroundHex)
            prefs.putString(KEY_CUSTOM_PATTERN, theme.pattern.key)
        }
    }

    /**
     * On a first run with no saved theme and no trial record during the Christmas event, christmas
     * is written to storage, so it stays selected after the event ends.
     */
    private fun load(): AppTheme {
        // 저장된 테마도 체험 기록도 없는 첫 실행이 크리스마스 이벤트 기간이면 크리스마스 테마로 시작한다.
        if (prefs.getString(KEY_ID, "").isEmpty() &&
            prefs.getString("trial.start", "").isEmpty() &&
            ChristmasEvent.isActive
        ) {
            prefs.putString(KEY_ID, "christmas")
        }
        val id = prefs.getString(KEY_ID, "system")
        if (id == "custom") {
            return AppTheme.custom(
                prefs.getString(KEY_CUSTOM_COLOR, "FBF6EA"),
                PaperPattern.of(prefs.getString(KEY_CUSTOM_PATTERN, "dots")),
            )
        }
        return ThemeCatalog.presets.firstOrNull { it.id == id } ?: ThemeCatalog.system
    }

    private companion object {
        const val KEY_ID = "theme.id"
        const val KEY_CUSTOM_COLOR = "theme.custom.color"
        const val KEY_CUSTOM_PATTERN = "theme.custom.pattern"
    }
}
