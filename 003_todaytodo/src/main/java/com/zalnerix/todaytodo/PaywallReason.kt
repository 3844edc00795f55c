/*
 * Enumerates the reasons a paywall can be opened; each constant carries the localized headline
 * string resource that the paywall shows for that reason.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.paywall_category
import com.zalnerix.todaytodo.res.paywall_memo
import com.zalnerix.todaytodo.res.paywall_theme
import org.jetbrains.compose.resources.StringResource

/** 페이월이 열린 이유. 이유에 맞는 헤드라인을 갖는다. */
enum class PaywallReason(val headline: StringResource) {
    CATEGORY(Res.string.paywall_category),

    MEMO(Res.string.paywall_memo),

    THEME(Res.string.paywall_theme),
}
