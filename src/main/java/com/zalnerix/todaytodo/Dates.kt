package com.zalnerix.todaytodo

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/** 오늘의 시스템 로컬 자정 기준 epoch millis. */
fun startOfToday(): Long = LocalDate.now().toEpochMillis()

/**
 * Uses midnight in the current system zone. The same date gives different millis after the zone
 * changes.
 */
fun LocalDate.toEpochMillis(): Long =
    atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** epoch millis → 시스템 로컬 달력 날짜. */
fun Long.toLocalDate(): LocalDate =
    Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDate()

/** 마감일 표시 — 로케일의 날짜 스타일 (ko/ja/zh는 LONG, 그 외 MEDIUM). */
fun formatDue(millis: Long, locale: Locale = Locale.getDefault()): String {
    // A language outside the set, including an empty one, gets MEDIUM.
    val style = if (locale.language in setOf("ko", "ja", "zh")) FormatStyle.LONG else FormatStyle.MEDIUM
    return DateTimeFormatter.ofLocalizedDate(style).withLocale(locale).format(millis.toLocalDate())
}

/** 완료 시각 표시. */
fun formatDoneAt(millis: Long, locale: Locale = Locale.getDefault()): String {
    // "ko" and the default use a 12-hour clock with an AM/PM marker ("a"). ja, zh and vi use a
    // 24-hour clock.
    val pattern = when (locale.language) {
        "ko" -> "M월 d일 a h:mm"
        "ja", "zh" -> "M月d日 H:mm"
        "vi" -> "d 'thg' M, HH:mm"
        else -> "MMM d, h:mm a"
    }
    return DateTimeFormatter.ofPattern(pattern, locale)
        .format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))
}

/** 오늘 날짜 (e.g. "Saturday, July 4", "7月4日 土曜日"). */
fun heroDate(locale: Locale = Locale.getDefault()): String {
    val pattern = when (locale.language) {
        "ko" -> "M월 d일 EEEE"
        "ja" -> "M月d日 EEEE"
        "zh" -> "M月d日 EEEE"
        "vi" -> "EEEE, d MMMM"
        else -> "EEEE, MMMM d"
    }
    // Uses the system clock and zone, so the result changes at local midnight.
    return DateTimeFormatter.ofPattern(pattern, locale).format(LocalDate.now())
}

/** Calendar month header — "July 2026", "2026年7月". */
fun formatMonth(date: LocalDate, locale: Locale = Locale.getDefault()): String {
    val pattern = when (locale.language) {
        "ko" -> "yyyy년 M월"
        "ja", "zh" -> "yyyy年M月"
        "vi" -> "MMMM yyyy"
        else -> "MMMM yyyy"
    }
    return DateTimeFormatter.ofPattern(pattern, locale).format(date)
}
