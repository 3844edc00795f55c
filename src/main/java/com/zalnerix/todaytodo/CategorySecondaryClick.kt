/*
 * Each awaitGesture call waits for exactly one pointer event in the caller's pointer-input scope
 * and acts only on a secondary-button press.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed

/**
 * 보조 버튼(우클릭) 누름을 받으면 이벤트를 소비하고 [onClick]을 부른다.
 */
internal class CategorySecondaryClick(
    private val onClick: () -> Unit,
) {
    suspend fun AwaitPointerEventScope.awaitGesture() {
        val event = awaitPointerEvent()
        // Any other event returns unconsumed, so other handlers still receive it.
        if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
            event.changes.forEach { it.consume() }
            onClick()
        }
    }
}
