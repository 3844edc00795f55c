/*
 * Tests the full-access rules kept in one preferences file: the seven-day trial, web licence codes
 * and their verification, the hashed app-lock PIN with its back-off, and the prompt shown once the
 * trial ends. LicenseBook's cached verification is cleared before each test, and AppLockGate is
 * unlocked after each one because both are global.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.LicenseBook
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class FullAccessTest {
    private val dir: File = Files.createTempDirectory("access").toFile()
    private val prefs = PropertiesStore(File(dir, "prefs.properties"))
    private val day = 86_400_000L

    @BeforeTest
    fun fresh() = LicenseBook.forgetVerification()

    @AfterTest
    fun clean() {
        dir.deleteRecursively()
        AppLockGate.unlock()
    }

    /**
     * Stores the trial start as epoch millis for that many days ago.
     */
    private fun trialStartedDaysAgo(days: Int) = prefs.putString("trial.start", (System.currentTimeMillis() - days * day).toString())

    @Test
    fun theTrialOpensEverythingForSevenDaysAndARevokedOrderDoesNotUnlock() {
        // Fresh preferences with no trial start mean a trial that starts now, with seven days
        // left.
        val first = Entitlements(prefs)
        assertTrue(first.hasFullAccess && first.isTrialActive)
        assertEquals(7, first.trialRemainingDays)

        trialStartedDaysAgo(8)
        val later = Entitlements(prefs)
        assertFalse(later.hasFullAccess)
        assertEquals(0, later.trialRemainingDays)

        // The record's proof is no valid signature and its order is listed as revoked; the cached
        // verification is cleared so the new records are read.
        prefs.putString("license.records", """{"A1":["web","A1","bm90IGEgc2lnbmF0dXJl"]}""")
        prefs.putString("license.revoked", """["A1"]""")
        LicenseBook.forgetVerification()
        assertFalse(Entitlements(prefs).hasFullAccess)
    }

    @Test
    fun aLicenceCodeIsSplitAtItsFirstColonAndAForgedProofIsRefused() {
        // Whitespace is removed even inside the order, and only the first colon splits, so the
        // proof keeps its later colon.
        assertEquals("AB12" to "c2l:n", LicenseBook.parseCode(" AB 12:c2l:n \n"))
        assertNull(LicenseBook.parseCode("no-separator"))
        assertNull(LicenseBook.parseCode(":proof-without-order"))

        trialStartedDaysAgo(8)
        val entitlements = Entitlements(prefs)
        // After the trial, a proof that fails verification is refused and grants no access.
        assertEquals(LicenseBook.AddResult.INVALID, entitlements.addWebLicense("ORDER-1", "bm90IGEgc2lnbmF0dXJl"))
        assertFalse(entitlements.hasFullAccess)
    }

    @Test
    fun thePinIsCheckedAgainstItsHashAndFiveWrongTriesMakeTheUserWait() {
        val lock = AppLockSettings(prefs)
        lock.setPin("2580")
        assertTrue(lock.isEnabled())
        // The stored value does not contain the PIN in plain text.
        assertFalse(prefs.getString("applock.pin", "").contains("2580"))
        val now = 1_000_000L
        // Four misses are still below the limit, so the right PIN then opens the lock.
        repeat(4) { assertFalse(lock.check("1111", now)) }
        assertTrue(lock.check("2580", now))
        repeat(5) { assertFalse(lock.check("1111", now)) }
        // After the next five misses, the user must wait 60 s from the last try.
        assertEquals(60, lock.waitSeconds(now))
        // Even the right PIN is refused while the wait is running, at 30 s.
        assertFalse(lock.check("2580", now + 30_000))
        assertTrue(lock.check("2580", now + 61_000))
        assertEquals(0, lock.waitSeconds(now + 61_000))
    }

    @Test
    fun afterTheTrialThePromptShowsOnceADayAndTurnsTheLockOff() {
        // A PIN and a started gate make the app lock active before the trial ends.
        AppLockSettings(prefs).setPin("2580")
        AppLockGate.start(prefs)
        trialStartedDaysAgo(8)
        val entitlements = Entitlements(prefs)
        val prompt = TrialEndPrompt(prefs)

        prompt.check(entitlements)
        // The first check after the trial shows the prompt, mentions the app lock, turns the lock
        // off and opens the gate.
        assertTrue(prompt.isShowing && prompt.mentionsAppLock)
        assertFalse(AppLockSettings(prefs).isEnabled())
        assertFalse(AppLockGate.isLocked)

        prompt.isShowing = false
        prompt.check(entitlements)
        assertFalse(prompt.isShowing)
        // A second check the same day, even by a new prompt over the same preferences, stays
        // hidden, so the last showing is stored in the preferences.
        assertFalse(TrialEndPrompt(prefs).also { it.check(entitlements) }.isShowing)
    }
}
