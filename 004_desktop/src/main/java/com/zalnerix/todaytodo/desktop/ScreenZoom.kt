package com.zalnerix.todaytodo.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.zalnerix.todaytodo.KeyValueStore
import kotlin.math.abs

/**
 * Ctrl/Meta +/- zoom, snapped to a fixed set of levels. Persisted across runs.
 */
class ScreenZoom(private val prefs: KeyValueStore) {
    /**
     * A missing or unparsable stored value becomes 1. Off-grid values snap to the nearest level,
     * so 1.3 gives 1.25.
     */
    var factor by mutableFloatStateOf(LEVELS.closest(prefs.getString(KEY, "1").toFloatOrNull() ?: 1f))
        private set

    /** Bumped on every change so callers can react to it. */
    var changes by mutableIntStateOf(0)
        private set

    /**
     * The 0.001 margin keeps float rounding from treating the current level as the next one. At
     * 2.00 this falls back to the last level, so it still counts as a change.
     */
    fun zoomIn() = set(LEVELS.firstOrNull { it > factor + 0.001f } ?: LEVELS.last())
    fun zoomOut() = set(LEVELS.lastOrNull { it < factor - 0.001f } ?: LEVELS.first())
    fun reset() = set(1f)

    /**
     * Runs even when the value is unchanged.
     */
    private fun set(value: Float) {
        factor = value
        changes++
        prefs.putString(KEY, value.toString())
    }

    /** Returns true if the key was consumed as a zoom command. */
    fun handle(event: KeyEvent): Boolean {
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
         * On an exact tie, minBy keeps the earlier, smaller level.
         */
        fun List<Float>.closest(v: Float) = minBy { abs(it - v) }
    }
}
