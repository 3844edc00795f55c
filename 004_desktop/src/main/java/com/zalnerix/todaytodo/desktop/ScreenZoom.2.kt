/*
 * Holds a screen zoom level as a Compose state index into a fixed table of scale steps, so
 * composables that read index, factor or changes recompose when it moves. zoomIn, zoomOut and
 * reset are the only writers, and each bumps changes only when index actually moves, so an
 * observer of the counter sees real steps and never clamped no-ops.
 */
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
    /**
     * Starts at step 2, the 1f entry, and stays within 0..7 because all three mutators clamp.
     */
    var index by mutableStateOf(ZOOM_DEFAULT_INDEX)
        private set

    /** 변경 이벤트 카운터 — 값이 바뀔 때(0 제외)마다 %배지 출현. */
    var changes by mutableStateOf(0)
        private set

    /**
     * Reads through index, so for example index 4 gives 1.25f.
     */
    val factor: Float get() = ZOOM_STEPS[index]

    /**
     * At index 7 (2f) zoomIn does nothing and changes stays the same.
     */
    fun zoomIn() { if (index < ZOOM_STEPS.lastIndex) { index++; changes++ } }
    fun zoomOut() { if (index > 0) { index--; changes++ } }
    /**
     * When already at the default step, reset leaves changes alone, so no badge is triggered.
     */
    fun reset() { if (index != ZOOM_DEFAULT_INDEX) { index = ZOOM_DEFAULT_INDEX; changes++ } }

    private companion object {
        /** 줌 단계. */
        val ZOOM_STEPS = floatArrayOf(0.8f, 0.9f, 1f, 1.1f, 1.25f, 1.5f, 1.75f, 2f)
        const val ZOOM_DEFAULT_INDEX = 2 // 100%
    }
}
