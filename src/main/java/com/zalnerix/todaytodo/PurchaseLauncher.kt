package com.zalnerix.todaytodo

/** 플랫폼별 결제 런처 인터페이스. */
interface PurchaseLauncher {
    /**
     * @param onUrlReady 결제 URL 생성 완료 시 호출.
     */
    suspend fun buy(onUrlReady: (String) -> Unit): Pair<String, String>?

    /** 진행 중인 구매를 중단한다. */
    fun cancel()
}
