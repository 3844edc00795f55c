/*
 * Lists the reasons the paywall can open, each carrying only the string resource for its headline.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.paywall_app_lock
import com.zalnerix.todaytodo.res.paywall_category
import com.zalnerix.todaytodo.res.paywall_memo
import com.zalnerix.todaytodo.res.paywall_share
import com.zalnerix.todaytodo.res.paywall_sticker
import com.zalnerix.todaytodo.res.paywall_task
import com.zalnerix.todaytodo.res.paywall_theme
import com.zalnerix.todaytodo.res.paywall_trial_ended
import org.jetbrains.compose.resources.StringResource

/**
 * Why the paywall is shown — so its headline can name the limit or feature that
 * was actually hit.
 */
enum class PaywallReason(val headline: StringResource) {
    /**
     * Every entry points at a different headline resource, so each reason shows its own text.
     */
    CATEGORY(Res.string.paywall_category),
    TASK(Res.string.paywall_task),
    MEMO(Res.string.paywall_memo),
    THEME(Res.string.paywall_theme),
    STICKER(Res.string.paywall_sticker),
    APP_LOCK(Res.string.paywall_app_lock),
    TRIAL_ENDED(Res.string.paywall_trial_ended),
    SHARE(Res.string.paywall_share),
}
