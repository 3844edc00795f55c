/*
 * When the effect is disposed, removes this category's id key from the drag state's cardBounds
 * map.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.DisposableEffectResult

internal class CategoryCardDisposable(
    private val drag: TaskDragState,
    private val category: Category
) : DisposableEffectResult {
    override fun dispose() {
        drag.cardBounds.remove(category.id)
    }
}
