package com.zalnerix.todaytodo

/** 새 릴리스 1건(버전·다운로드 URL·검증 해시·크기). */
data class AppUpdate(val version: String, val url: String, val sha256: String, val size: Long)
