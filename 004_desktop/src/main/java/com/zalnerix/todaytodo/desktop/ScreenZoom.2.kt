package com.zalnerix.todaytodo.desktop

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * 논리 px 기반 화면 확대/축소 컨트롤러.
 * Ctrl/⌘ + 스크롤로 단계 변경. 변경 시 [changes]가 증가(배지 표시 트리거).
 */
class ScreenZoom {
    var index by mutableStateOf(ZOOM_DEFAULT_INDEX)
        private set

    /** 변경 이벤트 카운터 — 값이 바뀔 때(0 제외)마다 %배지 출현. */
    var changes by mutableStateOf(0)
        private set

    val factor: Float get() = ZOOM_STEPS[index]

    /**
     * changes is bumped only when index actually moves, so hitting either end shows no badge.
     */
    fun zoomIn() { if (index < ZOOM_STEPS.lastIndex) { index++; changes++ } }
    fun zoomOut() { if (index > 0) { index--; changes++ } }
    fun reset() { if (index != ZOOM_DEFAULT_INDEX) { index = ZOOM_DEFAULT_INDEX; changes++ } }

    private companion object {
        /** 줌 단계. */
        val ZOOM_STEPS = floatArrayOf(0.8f, 0.9f, 1f, 1.1f, 1.25f, 1.5f, 1.75f, 2f)
        const val ZOOM_DEFAULT_INDEX = 2 // 100%
    }
}

/**
 * 루트에 적용‑Ctrl/⌘ + 휠로 확대/축소.
 * Initial 단계에서 스크롤 이벤트를 가로채 소비하므로 하위 요소로 전달되지 않는다.
 */
fun Modifier.zoomWithCtrlWheel(zoom: ScreenZoom): Modifier = pointerInput(zoom) {
    awaitPointerEventScope {
        while (true) {
            // The Initial pass runs before descendants see the event, so consuming it here keeps
            // scrollable children from also scrolling.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.type == PointerEventType.Scroll) {
                val mods = event.keyboardModifiers
                // Plain wheel events pass through unconsumed.
                if (!mods.isCtrlPressed && !mods.isMetaPressed) continue
                val dy = event.changes.sumOf { it.scrollDelta.y.toDouble() }
                // Each event moves exactly one step, whatever its size. A zero sum, such as a
                // purely horizontal scroll, changes nothing but is still consumed.
                if (dy < 0) zoom.zoomIn() else if (dy > 0) zoom.zoomOut()
                event.changes.forEach { it.consume() }
            }
        }
    }
}

/** 배율 변화 시 잠깐 표시되는 % 배지. */
@Composable
fun BoxScope.ZoomBadge(zoom: ScreenZoom) {
    var visible by remember { mutableStateOf(false) }
    LaunchedEffect(zoom.changes) {
        // changes starts at 0, so this skip keeps the badge hidden on first composition. Each new
        // value restarts the effect and cancels the pending delay, so the badge stays up 1200 ms
        // after the last change.
        if (zoom.changes == 0) return@LaunchedEffect
        visible = true
        delay(1200)
        visible = false
    }
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.align(Alignment.TopCenter).padding(top = 14.dp),
        enter = fadeIn(), exit = fadeOut(),
    ) {
        Box(
            Modifier.background(Color(0xCC2B2B2E), RoundedCornerShape(50))
                .padding(horizontal = 14.dp, vertical = 6.dp),
        ) {
            BasicText(
                "${(zoom.factor * 100).roundToInt()}%",
                style = TextStyle(color = Color.White, fontSize = 13.sp),
            )
        }
    }
}
