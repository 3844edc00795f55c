/*
 * Keeps a zoom factor that always sits on a fixed ladder of levels, loaded from and saved to a
 * key-value store, and changes it from Ctrl/Meta key shortcuts and Ctrl/Meta scroll-wheel input.
 * ScreenZoom holds the factor and a change counter as Compose state, and every zoom path goes
 * through its private set, which updates both and writes the value back. The wheel modifier calls
 * zoomIn or zoomOut, and the badge watches the counter to flash the rounded percentage for 1.2
 * seconds.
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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnerix.todaytodo.KeyValueStore
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Ctrl/Meta +/- zoom, snapped to a fixed set of levels. Persisted across runs.
 */
class ScreenZoom(private val prefs: KeyValueStore) {
    /**
     * Unparsable stored text falls back to 1; a parsed value is snapped to the nearest level, so a
     * stored "1.2" becomes 1.25 (distance 0.05 versus 0.10 for 1.10).
     */
    var factor by mutableFloatStateOf(LEVELS.closest(prefs.getString(KEY, "1").toFloatOrNull() ?: 1f))
        private set

    /** Bumped on every change so callers can react to it. */
    var changes by mutableIntStateOf(0)
        private set

    /**
     * The 0.001 tolerance skips the current level despite float error: at 1.00 zoomIn gives 1.10,
     * and at 2.00 no level is larger, so it stays at 2.00; zoomOut likewise stays at 0.67.
     */
    fun zoomIn() = set(LEVELS.firstOrNull { it > factor + 0.001f } ?: LEVELS.last())
    fun zoomOut() = set(LEVELS.lastOrNull { it < factor - 0.001f } ?: LEVELS.first())
    fun reset() = set(1f)

    private fun set(value: Float) {
        factor = value
        // Increments even when the factor did not move, as at a limit, so the badge still appears.
        changes++
        prefs.putString(KEY, value.toString())
    }

    /** Returns true if the key was consumed as a zoom command. */
    fun handle(event: KeyEvent): Boolean {
        // Key-up and repeat events of a shortcut return false and are not consumed.
        if (event.type != KeyEventType.KeyDown) return false
        if (!(event.isCtrlPressed || event.isMetaPressed)) return false
        when (event.key) {
            Key.Equals, Key.Plus, Key.NumPadAdd -> zoomIn()
            Key.Minus, Key.NumPadSubtract -> zoomOut()
            Key.Zero, Key.NumPad0 -> reset()
            else -> return false
        }
        return true
    }

    private companion object {
        const val KEY = "desktop.zoom"
        val LEVELS = listOf(0.67f, 0.75f, 0.80f, 0.90f, 1.00f, 1.10f, 1.25f, 1.50f, 1.75f, 2.00f)
        /**
         * Ties go to the earlier, smaller level.
         */
        fun List<Float>.closest(v: Float) = minBy { abs(it - v) }
    }
}

/**
 * 루트에 적용‑Ctrl/⌘ + 휠로 확대/축소.
 * Initial 단계에서 스크롤 이벤트를 가로채 소비하므로 하위 요소로 전달되지 않는다.
 */
fun Modifier.zoomWithCtrlWheel(zoom: ScreenZoom): Modifier = pointerInput(zoom) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.type == PointerEventType.Scroll) {
                val mods = event.keyboardModifiers
                // Without a modifier held, the scroll is not consumed and reaches children as
                // normal scrolling.
                if (!mods.isCtrlPressed && !mods.isMetaPressed) continue
                // Deltas of all changes are summed; a negative sum (wheel up) zooms in, a positive
                // one zooms out, and a zero sum changes nothing but is still consumed.
                val dy = event.changes.sumOf { it.scrollDelta.y.toDouble() }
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
    // Keyed on the counter, so each change cancels the running delay and restarts it, keeping the
    // badge up during rapid zooming; the zero check keeps it hidden on first composition.
    LaunchedEffect(zoom.changes) {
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
