package com.zalnerix.todaytodo

/**
 * The free allowance's *values* — the limits Free users keep, as opposed to the
 * access decisions owned by [Entitlements].
 */
object FreeTier {
    /**
     * Each value caps the number of items of one kind.
     */
    const val TASK_LIMIT = 5
    const val MEMO_LIMIT = 5
    const val CATEGORY_LIMIT = 2
}
