package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.LocalDate

/**
 * Shows the trial-ended prompt at most once per calendar day, and again whenever app lock has
 * just been turned off because full access is gone.
 */
class TrialEndPrompt(private val prefs: KeyValueStore) {
    /**
     * Callers set this back to false to dismiss; check never clears it.
     */
    var isShowing by mutableStateOf(false)

    /** True when the prompt also tells the user that app lock has been turned off. */
    var mentionsAppLock by mutableStateOf(false)
        private set

    /**
     * Does nothing while the user has full access. Otherwise turns app lock off if it is enabled,
     * and shows the prompt unless it was already shown today and app lock was not just disabled.
     */
    fun check(entitlements: Entitlements) {
        if (entitlements.hasFullAccess) return
        val appLock = AppLockSettings(prefs)
        // Without full access app lock is switched off and the gate unlocked.
        val justDisabledAppLock = appLock.isEnabled()
        if (justDisabledAppLock) {
            appLock.disable()
            AppLockGate.unlock()
        }
        // ISO yyyy-MM-dd text in the default time zone, so a new day starts at local midnight.
        val today = LocalDate.now().toString()
        // Only a freshly disabled app lock shows the prompt a second time on the same day.
        if (!justDisabledAppLock && prefs.getString(KEY_LAST_SHOWN, "") == today) return
        // Recorded before showing, so later checks that day stay silent even while the prompt is
        // still up.
        prefs.putString(KEY_LAST_SHOWN, today)
        mentionsAppLock = justDisabledAppLock
        isShowing = true
    }

    private companion object {
        const val KEY_LAST_SHOWN = "trial.endPromptDay"
    }
}
