package com.zalnerix.todaytodo

/** 반복 일정 규칙. */
enum class RepeatRule(val key: String) {
    /**
     * Keys are persisted; unknown or renamed keys read back as NONE.
     */
    NONE("none"),
    DAILY("daily"),
    WEEKDAY("weekday"),
    WEEKLY("weekly"),
    MONTHLY("monthly");

    companion object {
        /** key → RepeatRule. 모르는 값은 [NONE]. */
        fun of(key: String): RepeatRule = entries.firstOrNull { it.key == key } ?: NONE
    }
}
