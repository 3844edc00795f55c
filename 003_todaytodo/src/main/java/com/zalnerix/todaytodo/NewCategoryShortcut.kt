package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

// +새 카테고리 바로가기 — 게이트를 거쳐 새 카테고리 시트를 연다.
fun newCategoryShortcut(
    entitlements: Entitlements, categories: List<Category>,
    showNewCategory: MutableState<Boolean>, paywall: MutableState<PaywallReason?>,
): () -> Unit = { requestNewCategory(entitlements, categories, showNewCategory, paywall) }
