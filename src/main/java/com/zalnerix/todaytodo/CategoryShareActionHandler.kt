package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState

// 카테고리 공유 콜백: 선택된 동작을 캡처한 카테고리와 묶어 shareAction에 기록한다.

internal class CategoryShareActionHandler(
    private val category: Category,
    private val shareAction: MutableState<Pair<CategoryShareAction, Category>?>,
) : (CategoryShareAction) -> Unit {
    override fun invoke(action: CategoryShareAction) {
        // Each call overwrites shareAction, so only the latest action is kept, always paired with
        // the category fixed at construction.
        shareAction.value = action to category
    }
}

/** A share action the user picked on a card, with that card's list. */
typealias CategorySharePrompt = Pair<CategoryShareAction, Category>
