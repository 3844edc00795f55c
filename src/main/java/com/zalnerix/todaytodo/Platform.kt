package com.zalnerix.todaytodo

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** 현재 실행 환경. 컴포지션 루트가 제공해야 한다. */
val LocalPlatform: ProvidableCompositionLocal<AppPlatform> = staticCompositionLocalOf {
    // Reading this without a provider fails at once instead of using a default.
    error("AppPlatform 이 제공되지 않았습니다")
}

/** 점 구분 버전 문자열 [candidate] 가 [current] 보다 큰지 비교한다. */
internal fun isNewerVersion(candidate: String, current: String): Boolean {
    // Non-numeric parts count as 0 and missing parts are padded with 0, so "1.2" equals "1.2.0"
    // and "1.10" is newer than "1.9".
    val a = candidate.split(".").map { it.toIntOrNull() ?: 0 }
    val b = current.split(".").map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrElse(i) { 0 }
        val y = b.getOrElse(i) { 0 }
        if (x != y) return x > y
    }
    return false
}
