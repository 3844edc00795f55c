package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalnerix.todaytodo.sync.LicenseBook
import kotlin.math.ceil

/**
 * Owns everything about who gets to use the app, and for how long — so that's
 * one file to read when an entitlement question comes up.
 *
 *  - **Store ownership lives in [prefs].** [ownedInStore] is set through
 *    [setStoreOwned] and persisted there.
 *  - **[licenses]** holds the signed web [LicenseBook] records.
 *  - **The week-long trial is on the device alone.** It's a local timer whose
 *    start is stored in [prefs].
 */
internal class Entitlements(private val prefs: KeyValueStore) {

    /**
     * Init blocks and property initializers run in declaration order, so the trial is stamped
     * before [licenses] and [ownedInStore] are built.
     */
    init {
        // Stamp the trial start the first time no valid value is stored.
        if (prefs.getString(KEY_TRIAL, "").toLongOrNull() == null) {
            // A missing or non-numeric value is replaced with now, so the week starts over from
            // this launch.
            prefs.putString(KEY_TRIAL, System.currentTimeMillis().toString())
        }
    }

    /** The signed-web-purchase records. Drives [isUnlockedForever]. */
    private val licenses = LicenseBook(prefs)

    /**
     * A recognized store purchase, persisted as "1" under [KEY_STORE].
     * [isUnlockedForever] reads it directly, so the lifetime unlock is active
     * the instant [setStoreOwned] runs.
     */
    private var ownedInStore by mutableStateOf(prefs.getString(KEY_STORE, "") == "1")

    /** Paid, never lapses — a web license or a store purchase. */
    val isUnlockedForever: Boolean get() = licenses.isUnlocked || ownedInStore

    /** Records the store purchase state. */
    fun setStoreOwned(owned: Boolean) {
        // The in-memory state changes first, so [isUnlockedForever] reflects it even before the
        // write below lands.
        ownedInStore = owned
        // Not owned is stored as "", which reads back as false.
        prefs.putString(KEY_STORE, if (owned) "1" else "")
    }

    /** Record a web-purchase licence. */
    fun addWebLicense(orderID: String, proof: String) = licenses.addWeb(orderID, proof)

    /**
     * Start plus 7 days: a start of 0 ends at 604_800_000. If the key is gone, the window counts
     * from each read, so it never lapses.
     */
    private val trialEndsAt: Long
        get() = (prefs.getString(KEY_TRIAL, "").toLongOrNull()
            ?: System.currentTimeMillis()) + TRIAL_DAYS * DAY

    /** Inside the 7-day window. False once it's lapsed — paid still stands. */
    val isTrialActive: Boolean get() = System.currentTimeMillis() < trialEndsAt

    /** Whole trial days left (rounded up; 0 when expired). */
    val trialRemainingDays: Int
        get() = if (!isTrialActive) 0
        else maxOf(1, ceil((trialEndsAt - System.currentTimeMillis()) / DAY.toDouble()).toInt())

    /** Paid or within the trial. */
    val hasFullAccess: Boolean get() = isUnlockedForever || isTrialActive

    companion object {
        const val KEY_TRIAL = "trial.start"
        private const val KEY_STORE = "store.owned"
        private const val TRIAL_DAYS = 7
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000.
         */
        private const val DAY = 86_400_000L
    }
}
