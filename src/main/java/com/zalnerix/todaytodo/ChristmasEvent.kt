package com.zalnerix.todaytodo

import java.time.LocalDate
import java.time.ZoneId

/**
 * 크리스마스 이벤트 테마를 구매 없이 여는 기간.
 */
object ChristmasEvent {
    /**
     * Fixed once, at load, in the device's default time zone.
     */
    private val endsAt: Long =
        LocalDate.of(2027, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** 이벤트 기간에 구매 없이 열리는 테마 id. */
    val themeIds: Set<String> = setOf("christmas", "christmas-night")

    /**
     * Rechecked on every read, so unlocks end without a restart.
     */
    val isActive: Boolean
        get() = System.currentTimeMillis() < endsAt

    /**
     * 이벤트 기간 중이고 이벤트 테마이면 구매 없이 열 수 있다.
     */
    fun unlocks(themeId: String): Boolean = isActive && themeId in themeIds
}
