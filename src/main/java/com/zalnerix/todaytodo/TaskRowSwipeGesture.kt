package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.positionChange

/**
 * 카드 행의 좌/우 스와이프. 마우스 입력은 제외한다(스와이프는 터치 전용).
 * 왼쪽으로 40px 넘게 밀면 `true`, 오른쪽으로 20px 넘게 밀면 `false`로 [onReveal]을 부른다.
 */
internal class TaskRowSwipeGesture(
    private val onReveal: (Boolean) -> Unit,
    private val swipe: MutableFloatState,
) {
    /**
     * Calls onReveal at most once, after the drag ends; final offsets between -40 and 20 px reveal
     * nothing.
     */
    suspend fun AwaitPointerEventScope.awaitGesture() {
        val down = awaitFirstDown(requireUnconsumed = false)
        if (down.type == PointerType.Mouse) {
            return
        }
        // Reset so the previous gesture's offset does not carry into this one.
        swipe.floatValue = 0f
        // 수평 터치 슬롭을 넘기 전에는 입력을 소비하지 않으므로 세로 스크롤이 먼저 받을 수 있다.
        val acceptedStart = awaitHorizontalTouchSlopOrCancellation(down.id) { change, over ->
            change.consume()
            swipe.floatValue = over
        } ?: return
        horizontalDrag(acceptedStart.id) { change ->
            swipe.floatValue = swipe.floatValue + change.positionChange().x
            change.consume()
        }
        if (swipe.floatValue < -40f) {
            onReveal(true)
        } else if (swipe.floatValue > 20f) {
            onReveal(false)
        }
    }
}
