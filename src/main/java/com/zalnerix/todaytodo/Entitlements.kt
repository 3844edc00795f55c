package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalnerix.todaytodo.sync.LicenseBook
import kotlin.math.ceil

/**
 * 7-day trial, then unlocked forever — either through an app-store purchase
 * or a lifetime web license (see [LicenseBook]).
 *
 * The last-known app-store grant is persisted in [prefs].
 */
class Entitlements(private val prefs: KeyValueStore) {
    init {
        // Stamps only when missing or unparsable, so restarts never extend the trial.
        if (prefs.getString(KEY_TRIAL, "").toLongOrNull() == null)
            prefs.putString(KEY_TRIAL, System.currentTimeMillis().toString())
    }

    private val licenses = LicenseBook(prefs)
    /**
     * Only the stored value "1" counts as owned.
     */
    private var ownedInStore by mutableStateOf(prefs.getString(KEY_STORE, "") == "1")

    val isUnlockedForever: Boolean get() = licenses.isUnlocked() || ownedInStore

    fun setStoreOwned(owned: Boolean) {
        ownedInStore = owned
        prefs.putString(KEY_STORE, if (owned) "1" else "")
    }

    /** A lifetime license bought on the web (see [LicenseBook.addWeb]). */
    fun addWebLicense(orderID: String, proof: String) = licenses.addWeb(orderID, proof)

    // The start is stamped on first launch.
    private val trialEndsAt: Long
        get() = prefs.getString(KEY_TRIAL, "").toLongOrNull()
            ?.plus(TRIAL_DAYS * DAY)
            ?: (System.currentTimeMillis() + TRIAL_DAYS * DAY)

    val isTrialActive: Boolean get() = System.currentTimeMillis() < trialEndsAt

    /**
     * Partial days round up: 1 ms left gives 1, 6.2 days gives 7; expired gives 0.
     */
    val trialRemainingDays: Int
        get() = when (val remaining = trialEndsAt - System.currentTimeMillis()) {
            in 1..Long.MAX_VALUE -> ceil(remaining / DAY.toDouble()).toInt().coerceAtLeast(1)
            else -> 0
        }

    val hasFullAccess: Boolean get() = isUnlockedForever || isTrialActive

    private companion object {
        const val KEY_TRIAL = "trial.start"
        const val KEY_STORE = "store.owned"
        const val TRIAL_DAYS = 7
        const val DAY = 86_400_000L
    }
}
