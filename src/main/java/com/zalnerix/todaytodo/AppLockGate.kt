package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Process-wide app lock state. `isLocked` decides whether the app stays hidden behind the
 * lock cover; `resumeCount` bumps on every return to the foreground. Neither is persisted,
 * so a fresh process starts unlocked until [start] runs.
 */
object AppLockGate {
    /**
     * Set only here and cleared only by unlock; start and leave can raise it but never lower it.
     */
    var isLocked by mutableStateOf(false)
        private set

    /**
     * Only ever grows, so readers can react to each change; the number itself carries no meaning.
     */
    var resumeCount by mutableIntStateOf(0)
        private set

    /** Cold start: lock only if a PIN is set. */
    fun start(prefs: KeyValueStore) {
        // With no PIN set, the current state is left as it is rather than cleared.
        if (AppLockSettings(prefs).isEnabled()) isLocked = true
    }

    /** Leaving the app: lock again if a PIN is set. */
    fun leave(prefs: KeyValueStore) {
        if (AppLockSettings(prefs).isEnabled()) isLocked = true
    }

    /** Return to the foreground. */
    fun resumed() {
        // Counts every foreground return, whether or not the app is locked.
        resumeCount++
    }

    /** Lifts the lock. */
    internal fun unlock() {
        isLocked = false
    }
}
