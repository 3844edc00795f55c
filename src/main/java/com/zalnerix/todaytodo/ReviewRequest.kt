package com.zalnerix.todaytodo

/**
 * 리뷰 요청은 일주일에 한 번까지만 한다.
 * 전체 권한 이용자에게는 묻지 않는다.
 */
object ReviewRequest {
    private const val KEY_LAST = "review.lastRequest"
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val INTERVAL_MS = 7L * 24 * 60 * 60 * 1000

    fun shouldAsk(prefs: KeyValueStore, hasFullAccess: Boolean, now: Long = System.currentTimeMillis()): Boolean {
        if (hasFullAccess) return false
        val last = prefs.getString(KEY_LAST, "").toLongOrNull()
        if (last != null && now - last < INTERVAL_MS) return false
        // The time is saved before returning true, so one ask starts the interval.
        prefs.putString(KEY_LAST, now.toString())
        return true
    }
}
