package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

/**
 * Captures categories when built, so a changed list needs a new action.
 */
fun newCategoryAction(
    entitlements: Entitlements, categories: List<Category>,
    showNewCategory: MutableState<Boolean>, paywall: MutableState<PaywallReason?>,
): () -> Unit = { requestNewCategory(entitlements, categories, showNewCategory, paywall) }

/** Opens the new-list sheet, or the CATEGORY paywall once a free user has as many lists as the free tier allows. */
internal fun requestNewCategory(
    entitlements: Entitlements, categories: List<Category>,
    showNewCategory: MutableState<Boolean>, paywall: MutableState<PaywallReason?>,
) {
    if (!entitlements.hasFullAccess && categories.size >= FreeTier.CATEGORY_LIMIT) paywall.value = PaywallReason.CATEGORY
    else showNewCategory.value = true
}
