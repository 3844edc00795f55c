package com.zalnerix.todaytodo.sync

import com.zalnerix.todaytodo.KeyValueStore
import com.zalnerix.todaytodo.serviceUrl
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Holds the signed Pro-license records that unlock the app, verifying every proof
 * here rather than trusting a synced flag.
 */
class LicenseBook(private val prefs: KeyValueStore) {

    enum class AddResult { OK, INVALID, REVOKED }

    /**
     * Records are stored as `[source, orderID, proof]`. The 'local-' prefix marks a key that
     * isn't a CloudKit record name yet — 'clear' keeps those.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Whether any stored license verifies; the verdict is cached until it flips. */
    fun isUnlocked(): Boolean { licenseRevision.intValue; return verified ?: verifyStored().also { verified = it } }

    /** Checks the stored records against the cached revoked list */
    private fun verifyStored(): Boolean {
        // The revoked list is read once and shared across all records.
        val revoked = revoked()
        return load().values.any { check(it, revoked) }
    }

    internal fun check(r: Record, revoked: Set<String>): Boolean = when (r.source) {
        // App Store proofs ignore the revoked list, and any exception counts as invalid.
        APP_STORE -> runCatching { AppStoreJws.isValidLifetimePass(r.proof) }.getOrDefault(false)
        WEB -> r.orderID !in revoked && verifyWeb(r.orderID, r.proof)
        else -> false
    }

    /** Merges pulled rows; reports whether anything changed. */
    fun apply(changes: List<CKRecord>): Boolean {
        val records = load().toMutableMap()
        var changed = false
        for (r in changes) {
            // Deletions apply whatever the record type, and count as a change only when the key
            // existed.
            if (r.deleted) { if (records.remove(r.recordName) != null) changed = true; continue }
            if (r.recordType != RECORD_TYPE) continue
            // Missing fields become empty strings, which check never accepts as an App Store or
            // web source.
            val rec = Record(r.str("CD_source").orEmpty(), r.str("CD_orderID").orEmpty(), r.str("CD_proof").orEmpty())
            if (records[r.recordName] != rec) { records[r.recordName] = rec; changed = true }
        }
        if (changed) save(records)
        return changed
    }

    /** Drops the synced rows, keeping local attestations not yet uploaded, and re-derives the verdict */
    fun clear() {
        save(load().filterKeys { it.startsWith(LOCAL_PREFIX) })
        setUnlocked(load().values.any { check(it, revoked()) })
    }

    /**
     * Stores a web-checkout code. A malformed code and a failed signature both report
     * INVALID; a genuine but revoked order reports REVOKED.
     */
    fun addWeb(orderID: String, proof: String): AddResult {
        // The signature is checked before the revoked lookup, so a forged code reports INVALID,
        // never REVOKED.
        if (!verifyWeb(orderID, proof)) return AddResult.INVALID
        if (orderID in revoked()) return AddResult.REVOKED
        val records = load().toMutableMap()
        // Deduplicates by order ID under any key, so re-entering a synced or pending code adds no
        // second row but still unlocks.
        if (records.values.none { it.source == WEB && it.orderID == orderID }) {
            records["$LOCAL_PREFIX$orderID"] = Record(WEB, orderID, proof)
            save(records)
        }
        setUnlocked(true)   // proof verified and not revoked
        return AddResult.OK
    }

    /** Local-only attestations not yet on the server, for the caller to push up */
    fun pendingUploads(): List<Triple<String, String, String>> =
        load().filterKeys { it.startsWith(LOCAL_PREFIX) }
            .map { (key, r) -> Triple(key, r.orderID, r.proof) }

    /** Swaps a pushed row's placeholder key for its real CloudKit recordName */
    fun markUploaded(localKey: String, recordName: String) {
        val records = load().toMutableMap()
        // An unknown local key is a no-op.
        val record = records.remove(localKey) ?: return
        records[recordName] = record
        save(records)
    }

    /**
     * Re-derives the unlock verdict off the main thread. Skipped when the records are
     * unchanged, no fresh revoked list arrived and a verdict is already cached.
     */
    suspend fun reverify(recordsChanged: Boolean) {
        val records = load().values
        // Only web records consult the revoked list, so App Store-only books never touch the
        // network here.
        val fetched = if (records.any { it.source == WEB }) fetchRevokedIfDue() else false
        // The fetch runs before this check so that a fresh revoked list forces a re-check even
        // when the records are unchanged.
        if (!recordsChanged && !fetched && verified != null) return
        val revoked = revoked()
        val ok = withContext(Dispatchers.Default) {
            records.any { check(it, revoked) }
        }
        setUnlocked(ok)
    }

    private fun setUnlocked(ok: Boolean) {
        // The revision bumps only when the verdict actually flips.
        if (verified != ok) { verified = ok; licenseRevision.intValue++ }
    }

    /** Checks the Ed25519 signature over the order ID. */
    internal fun verifyWeb(orderID: String, proof: String): Boolean = runCatching {
        val sig = Base64.getDecoder().decode(proof)
        val key = Ed25519PublicKeyParameters(Base64.getDecoder().decode(WEB_PUBLIC_KEY), 0)
        // The signature must cover exactly this prefix plus the order ID, in UTF-8.
        val message = "dahaesseo-license-v1|$orderID".toByteArray(Charsets.UTF_8)
        val verifier = Ed25519Signer()
        verifier.init(false, key)
        verifier.update(message, 0, message.size)
        verifier.verifySignature(sig)
    }.getOrDefault(false)

    private fun revoked(): Set<String> =
        runCatching {
            // A corrupt stored list reads as empty.
            json.parseToJsonElement(prefs.getString(KEY_REVOKED, "[]"))
                .jsonArray.map { it.jsonPrimitive.content }.toSet()
        }.getOrDefault(emptySet())

    /**
     * Refreshes the cached revoked list when the last successful fetch is older than
     * six hours; returns true when a fresh list was stored.
     */
    private suspend fun fetchRevokedIfDue(): Boolean = withContext(Dispatchers.IO) {
        val last = prefs.getString(KEY_REVOKED_AT, "").toLongOrNull() ?: 0L
        // A missing or unparseable timestamp counts as 0, so the first call always fetches. A
        // failed fetch leaves the timestamp as it was, so the next call retries.
        if (System.currentTimeMillis() - last < REVOKED_EVERY_MS) return@withContext false
        runCatching {
            val conn = (URL(REVOKED_URL).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000; readTimeout = 10_000; useCaches = false
                setRequestProperty("User-Agent", "DaHaesseo-desktop")
            }
            // A non-200 response keeps the previously cached list.
            if (conn.responseCode != 200) return@runCatching false
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // A body without "revoked" throws and is caught, so the cache stays unchanged.
            val revoked = json.parseToJsonElement(body).jsonObject["revoked"]!!.jsonArray
            prefs.putString(KEY_REVOKED, buildJsonArray { revoked.forEach { add(JsonPrimitive(it.jsonPrimitive.content)) } }.toString())
            // Stamped only after the list is stored, so a partial failure is retried.
            prefs.putString(KEY_REVOKED_AT, System.currentTimeMillis().toString())
            true
        }.getOrDefault(false)
    }

    internal data class Record(val source: String, val orderID: String, val proof: String)

    private fun load(): Map<String, Record> = runCatching {
        json.parseToJsonElement(prefs.getString(KEY_RECORDS, "{}")).jsonObject.mapValues { (_, v) ->
            val a = v.jsonArray
            // One row that fails to parse makes the whole load return an empty map, since the
            // runCatching wraps every row.
            Record(a[0].jsonPrimitive.content, a[1].jsonPrimitive.content, a[2].jsonPrimitive.content)
        }
    }.getOrDefault(emptyMap())

    private fun save(records: Map<String, Record>) {
        val o = JsonObject(records.mapValues { (_, r) ->
            JsonArray(listOf(JsonPrimitive(r.source), JsonPrimitive(r.orderID), JsonPrimitive(r.proof)))
        })
        prefs.putString(KEY_RECORDS, o.toString())
    }

    companion object {
        const val RECORD_TYPE = "CD_ProLicense"

        private const val LOCAL_PREFIX = "local-"
        const val APP_STORE = "appstore"
        const val WEB = "web"

        /** Ed25519 raw public key, base64. */
        private const val WEB_PUBLIC_KEY = "ywcla042RbKtEvplOzRtxAbLY92RIN/sH4XbmJOI3W4="
        private val REVOKED_URL: String get() = serviceUrl("license", "https://license-service.example") + "/api/license/revoked"
        /**
         * 6 × 3,600,000 = 21,600,000 ms.
         */
        private const val REVOKED_EVERY_MS = 6L * 3_600_000
        private const val KEY_RECORDS = "license.records"
        private const val KEY_REVOKED = "license.revoked"
        private const val KEY_REVOKED_AT = "license.revokedAt"

        /** Splits `orderID:proof`, or null when there is nowhere to split */
        fun parseCode(code: String): Pair<String, String>? {
            val input = code.trim().replace(Regex("\\s+"), "")
            val sep = input.indexOf(':')
            // Splits at the first colon, so the proof may itself contain colons. Requiring sep > 0
            // and sep != lastIndex rejects an empty order ID or proof. All whitespace is removed
            // first, so " AB 12:c2l n " gives "AB12" to "c2ln".
            return if (sep > 0 && sep != input.lastIndex) input.substring(0, sep) to input.substring(sep + 1) else null
        }

        /** Drops the cached verdict so the next check re-derives it */
        internal fun forgetVerification() { verified = null }
    }
}
