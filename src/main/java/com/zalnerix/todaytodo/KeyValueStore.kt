package com.zalnerix.todaytodo

/**
 * A minimal, platform-free string key/value store. Each platform supplies its own implementation.
 */
interface KeyValueStore {
    /**
     * [default] is returned when nothing is stored under [key].
     */
    fun getString(key: String, default: String): String
    fun putString(key: String, value: String)
}
