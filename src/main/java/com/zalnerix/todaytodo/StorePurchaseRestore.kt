/*
 * Checks app-store ownership to restore a purchase: true records the grant and unlocks, false
 * reports there is nothing to restore, and null reports the store as unavailable; busy is cleared
 * afterwards.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.restore_none
import com.zalnerix.todaytodo.res.store_unavailable
import org.jetbrains.compose.resources.StringResource

internal suspend fun storePurchaseRestore(
    store: StorePurchase,
    entitlements: Entitlements,
    onUnlocked: () -> Unit,
    message: MutableState<StringResource?>,
    busy: MutableState<Boolean>,
) {
    when (store.isOwned()) {
        true -> { entitlements.setStoreOwned(true); onUnlocked() }
        false -> message.value = Res.string.restore_none
        null -> message.value = Res.string.store_unavailable
    }
    busy.value = false
}
