/*
 * Maps each feature that can trigger the paywall to the string resource shown as its headline,
 * with one resource paired to each of the four reasons.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.paywall_category
import com.zalnerix.todaytodo.res.paywall_memo
import com.zalnerix.todaytodo.res.paywall_sticker
import com.zalnerix.todaytodo.res.paywall_theme
import org.jetbrains.compose.resources.StringResource

/** 어떤 기능에서 막혔는지에 따라 다른 안내 문구(headline)를 보여주기 위한 분류. */
enum class PaywallReason(val headline: StringResource) {
    CATEGORY(Res.string.paywall_category),
    MEMO(Res.string.paywall_memo),
    THEME(Res.string.paywall_theme),
    STICKER(Res.string.paywall_sticker);
}
