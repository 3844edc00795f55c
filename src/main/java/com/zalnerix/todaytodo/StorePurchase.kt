package com.zalnerix.todaytodo

/**
 * 스토어(유료 테마 등)가 결제 SDK에 붙는 접합부다.
 *
 *   - [price]    : 상점에 보여 줄 표시 가격.
 *   - [isOwned]  : 소유 여부.
 *   - [buy]      : 구매를 시도하고 결과를 돌려준다.
 */
interface StorePurchase {
    /**
     * All three suspend, so callers must run them in a coroutine.
     */
    suspend fun price(): String
    suspend fun isOwned(): Boolean?
    suspend fun buy(): Boolean
}
