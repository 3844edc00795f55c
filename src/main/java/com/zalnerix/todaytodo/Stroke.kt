/*
 * A drawn line: its points, a color hex string and a width.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Offset

data class Stroke(val points: List<Offset>, val colorHex: String, val width: Float)
