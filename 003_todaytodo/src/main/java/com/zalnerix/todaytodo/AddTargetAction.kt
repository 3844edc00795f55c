package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

// + 바로가기 — 그 카테고리를 추가 대상으로 지정한다.
fun addTargetAction(category: Category, addTarget: MutableState<Category?>): () -> Unit =
    { setAddTarget(addTarget, category) }
