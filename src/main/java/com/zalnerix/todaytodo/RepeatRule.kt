/*
 * Task repeat options, each stored by its string key; an unknown key reads back as NONE.
 */
package com.zalnerix.todaytodo

enum class RepeatRule(val key: String) {
    NONE("none"), DAILY("daily"), WEEKDAY("weekday"), WEEKLY("weekly"), MONTHLY("monthly"), YEARLY("yearly");

    companion object {
        fun of(key: String): RepeatRule = entries.firstOrNull { it.key == key } ?: NONE
    }
}
