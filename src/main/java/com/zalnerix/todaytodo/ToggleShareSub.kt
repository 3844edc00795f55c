/*
 * Passes the share code, item id and sub id to ReceivedShares.toggle.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi

suspend fun toggleShareSub(code: String, item: ShareApi.SharedItem, sub: ShareApi.SharedSub) {
    ReceivedShares.toggle(code, item.id, sub.id)
}
