package com.zalnerix.todaytodo

// 항상 null을 돌려주는 items()의 기본 람다.

internal object DashboardItemsNoKey : (Any?) -> Void?
{
    /**
     * The argument is ignored, so every item maps to null.
     */
    override fun invoke(it: Any?): Nothing? = null
}
