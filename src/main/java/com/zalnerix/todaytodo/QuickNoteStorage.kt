package com.zalnerix.todaytodo

/** 플랫폼별 JSON 문자열 보존 장치 ([load] / [save]). */
interface QuickNoteStorage {
    /** 빠른 메모 저장본 JSON 문자열을 반환한다. */
    fun load(): String

    /** 직렬화된 빠른 메모 JSON 문자열을 장치에 저장한다. */
    fun save(data: String)
}
