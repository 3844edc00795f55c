package com.zalnerix.todaytodo

/**
 * A platform-free persisted preference for the in-app language: a language tag, or `null` for
 * System.
 */
interface LanguagePreference {
    /** Current stored tag, or null for System (no override). */
    val current: String?
    fun set(tag: String?)
}
