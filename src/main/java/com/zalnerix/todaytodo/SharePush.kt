package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi
import java.util.Collections
import java.util.Locale

/**
 * 공유 푸시용 기기 등록 — 소유한 share(owner)와 받은 share(recv)에
 * 이 기기의 토큰과 언어를 등록한다.
 */
object SharePush {
    @Volatile
    var token: String? = null
        set(value) {
            if (field != value) {
                field = value
                done.clear()  // 토큰이 바뀌면 기기 재등록이 필요하다 → 기억 초기화.
            }
        }

    @Volatile
    var localNotifier: ((String, String) -> Unit)? = null

    /** 이미 등록한 (share, role, lang) — 바뀔 때만 다시 등록. */
    private val done: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    /** 기기 언어가 지원 언어가 아니면 en. */
    fun lang(): String {
        val code = Locale.getDefault().language
        return if (code in listOf("ko", "en", "ja", "zh", "vi")) code else "en"
    }

    /** owned = (code, key) 페어. 받은 목록과 합쳐 아직 등록하지 않은 (share, role, lang)만 기기 등록한다. */
    suspend fun sync(owned: List<Pair<String, String?>>) {
        val tok = token ?: return  // 토큰이 없으면 등록하지 않는다.
        val lang = lang()
        val ownCodes = owned.map { it.first }.toSet()
        // Codes owned here register only as owner, and received entries with the same code are
        // skipped.
        val targets = owned.map { Triple(it.first, "owner", it.second) } +
            ReceivedShares.entries.value
                .filter { it.code !in ownCodes }
                .map { Triple(it.code, "recv", null) }
        for ((code, role, key) in targets) {
            // The mark includes the language, so a locale change registers every share again.
            val mark = "$code|$role|$lang"
            if (mark in done) continue
            // The mark is kept only when the call succeeds, so a failed share is retried on the
            // next sync.
            if (ShareApi.device(code, key, tok, role, lang, false)) done.add(mark)
        }
    }

    /** 이 공유의 recv 기기 등록을 해제한다. */
    suspend fun unregister(code: String) {
        val tok = token ?: return
        // 기억한 등록 표시를 지운 뒤 서버 등록을 해제한다.
        done.removeIf { it.startsWith("$code|") }  // removeIf holds the set's lock
        ShareApi.device(code, null, tok, "recv", lang(), true)
    }
}
