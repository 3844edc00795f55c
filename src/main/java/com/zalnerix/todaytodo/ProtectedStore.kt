/*
 * Wraps another KeyValueStore so that, on Windows, values under the listed secret keys are stored
 * encrypted with DPAPI through JNA's Crypt32Util and decrypted on read. Other keys, empty values
 * and other systems pass straight through. A sealed value is the prefix followed by the Base64
 * ciphertext. A plain value found under a secret key is re-saved sealed the first time it is read.
 */
package com.zalnerix.todaytodo

import com.sun.jna.platform.win32.Crypt32Util
import java.util.Base64
import java.util.Locale

class ProtectedStore(
    private val inner: KeyValueStore,
    private val secretKeys: Set<String>,
) : KeyValueStore {
    private val isWindows = (System.getProperty("os.name") ?: "").lowercase().contains("win")

    override fun getString(key: String, default: String): String {
        val v = inner.getString(key, default)
        // A value equal to the caller's default is returned untouched, so a missing entry is never
        // decrypted.
        if (key !in secretKeys || !isWindows || v.isEmpty() || v == default) return v
        if (!v.startsWith(SEALED)) {
            putString(key, v)
            return v
        }
        return try {
            val enc = Base64.getDecoder().decode(v.removePrefix(SEALED))
            val clear = Crypt32Util.cryptUnprotectData(enc)
            String(clear, Charsets.UTF_8)
        } catch (e: Throwable) {
            default
        }
    }

    override fun putString(key: String, value: String) {
        if (key in secretKeys && isWindows && value.isNotEmpty()) {
            val sealed = try {
                val enc = Crypt32Util.cryptProtectData(
                    value.toByteArray(Charsets.UTF_8))
                SEALED + Base64.getEncoder().encodeToString(enc)
            } catch (e: Throwable) {
                null
            }
            inner.putString(key, sealed ?: value)
        } else {
            inner.putString(key, value)
        }
    }

    private companion object {
        const val SEALED = "dpapi:"
    }
}
