package com.zalnerix.todaytodo

// 해당 카테고리 안에서 from → to로 순서를 옮긴다.
fun reorderAction(viewModel: TodoViewModel, category: Category): (Int, Int) -> Unit =
    { from, to -> viewModel.reorder(category.id, from, to) }
