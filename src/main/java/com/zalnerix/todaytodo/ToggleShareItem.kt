/*
 * Passes the share code and item id to ReceivedShares.toggle.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi

suspend fun toggleShareItem(code: String, item: ShareApi.SharedItem) {
    ReceivedShares.toggle(code, item.id)
}
