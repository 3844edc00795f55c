package com.zalnerix.todaytodo

/**
 * Limits that apply to the free tier.
 */
object FreeTier {
    /** Max number of categories on the free tier. */
    const val CATEGORY_LIMIT = 2

    /** Max number of memos on the free tier. */
    const val MEMO_LIMIT = 5
}
