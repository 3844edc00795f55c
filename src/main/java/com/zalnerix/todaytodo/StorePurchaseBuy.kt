/*
 * Attempts an app-store purchase: on success it records the grant in Entitlements and calls
 * onUnlocked, otherwise it sets a failure message, then clears busy after either outcome.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.buy_failed
import org.jetbrains.compose.resources.StringResource

internal suspend fun storePurchaseBuy(
    store: StorePurchase,
    entitlements: Entitlements,
    onUnlocked: () -> Unit,
    message: MutableState<StringResource?>,
    busy: MutableState<Boolean>,
) {
    if (store.buy()) {
        entitlements.setStoreOwned(true)
        onUnlocked()
    } else {
        message.value = Res.string.buy_failed
    }
    busy.value = false
}
