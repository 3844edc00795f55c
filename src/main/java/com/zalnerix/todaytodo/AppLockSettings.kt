package com.zalnerix.todaytodo

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * The optional app lock PIN, stored as a salted PBKDF2 hash rather than in plain text.
 *
 * Wrong attempts are counted; from [FREE_TRIES] failures on, each further failure starts a
 * [WAIT_MS] wait during which every check is rejected.
 */
class AppLockSettings(private val prefs: KeyValueStore) {

    /** True when a PIN is set. */
    fun isEnabled(): Boolean = prefs.getString(KEY_PIN, "").isNotEmpty()

    /** Stores `pin` as a salted, slow hash and clears the failure count. */
    fun setPin(pin: String) {
        // A fresh random salt on every call, so setting the same PIN twice stores different
        // hashes.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        prefs.putString(KEY_PIN, "v1:${b64(salt)}:${b64(derive(pin, salt))}")
        resetFails()
    }

    fun disable() {
        prefs.putString(KEY_PIN, "")
        resetFails()
    }

    /** Seconds until the next attempt is allowed (0 = now). */
    fun waitSeconds(now: Long = System.currentTimeMillis()): Int {
        val until = prefs.getString(KEY_WAIT_UNTIL, "").toLongOrNull() ?: return 0
        // Rounds up to whole seconds: 1,001 ms left gives 2, and a past deadline goes negative and
        // clamps to 0.
        return (((until - now) + 999) / 1000).toInt().coerceAtLeast(0)
    }

    /**
     * True if `pin` matches. A correct PIN resets the failure count; a wrong one adds to it
     * and, once [FREE_TRIES] is reached, starts the wait.
     */
    fun check(pin: String, now: Long = System.currentTimeMillis()): Boolean {
        // Rejected during the wait without hashing, and without adding to the failure count.
        if (waitSeconds(now) > 0) return false
        val parts = prefs.getString(KEY_PIN, "").split(":")
        if (parts.size != 3 || parts[0] != "v1") return false // "v1" = the PBKDF2 scheme
        // A Base64 decode error or key derivation failure counts as a wrong PIN; isEqual does not
        // stop at the first differing byte.
        val ok = runCatching { MessageDigest.isEqual(derive(pin, unb64(parts[1])), unb64(parts[2])) }
            .getOrDefault(false)
        if (ok) {
            resetFails()
        } else {
            val fails = (prefs.getString(KEY_FAILS, "").toIntOrNull() ?: 0) + 1
            prefs.putString(KEY_FAILS, fails.toString())
            // The count is not cleared when the wait ends, so from the fifth failure on, each
            // further failure starts a new 60 s wait.
            if (fails >= FREE_TRIES) prefs.putString(KEY_WAIT_UNTIL, (now + WAIT_MS).toString())
        }
        return ok
    }

    private fun resetFails() {
        // Blank values parse to null, which reads as zero failures and no wait.
        prefs.putString(KEY_FAILS, "")
        prefs.putString(KEY_WAIT_UNTIL, "")
    }

    // Deliberately slow KDF (PBKDF2-HMAC-SHA256, 120k iterations, 256-bit output).
    private fun derive(pin: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(pin.toCharArray(), salt, 120_000, 256)).encoded

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
    private fun unb64(text: String) = Base64.getDecoder().decode(text)

    companion object {
        private const val KEY_PIN = "applock.pin" // "v1:<salt>:<hash>" or "" (disabled)
        private const val KEY_FAILS = "applock.fails" // failed attempts toward the wait
        private const val KEY_WAIT_UNTIL = "applock.waitUntil" // epoch-ms the next attempt unlocks
        private const val FREE_TRIES = 5
        private const val WAIT_MS = 60_000L
        const val PIN_LENGTH = 4
    }
}
