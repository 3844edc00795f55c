package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

/**
 * Captures categories when built, so a changed list needs a new action.
 */
fun newCategoryAction(
    entitlements: Entitlements, categories: List<Category>,
    showNewCategory: MutableState<Boolean>, paywall: MutableState<PaywallReason?>,
): () -> Unit = { requestNewCategory(entitlements, categories, showNewCategory, paywall) }
