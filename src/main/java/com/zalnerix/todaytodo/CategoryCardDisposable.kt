package com.zalnerix.todaytodo

import androidx.compose.runtime.DisposableEffectResult

/** 카드가 사라질 때 등록해 뒀던 경계를 지운다. */
class CategoryCardDisposable(
  private val drag: TaskDragState,
  private val category: Category,
) : DisposableEffectResult {
  /**
   * Drops this card's bounds so the stale entry doesn't stay in cardBounds.
   */
  override fun dispose() {
    drag.cardBounds.remove(category.id)
  }
}
