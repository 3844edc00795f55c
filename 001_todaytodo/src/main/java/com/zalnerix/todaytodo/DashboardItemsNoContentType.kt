package com.zalnerix.todaytodo

// 두 번째 items()의 기본 람다로, 항상 null을 돌려준다.

internal object DashboardItemsNoContentType : (Any?) -> Nothing?
{
    /**
     * The argument is ignored, so every item maps to null.
     */
    override fun invoke(it: Any?): Nothing? = null
}
