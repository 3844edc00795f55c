/*
 * Turns strokes into text and back. Strokes are joined by |, each written as color;width;points,
 * with points as space-separated x,y pairs.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Offset

object StrokeCodec {
    fun encode(strokes: List<Stroke>): String = strokes.joinToString("|") { stroke ->
        val pts = stroke.points.joinToString(" ") { "${it.x},${it.y}" }
        "${stroke.colorHex};${stroke.width};$pts"
    }

    fun decode(text: String): List<Stroke> {
        if (text.isBlank()) return emptyList()
        return text.split("|").mapNotNull { chunk ->
            val parts = chunk.split(";")
            // Chunks without exactly three ;-separated fields are dropped.
            if (parts.size != 3) return@mapNotNull null
            val points = parts[2].split(" ").mapNotNull { pair ->
                val xy = pair.split(",")
                val x = xy.getOrNull(0)?.toFloatOrNull()
                val y = xy.getOrNull(1)?.toFloatOrNull()
                if (x != null && y != null) Offset(x, y) else null
            }
            // Strokes with no parseable points are dropped. An unparseable width falls back to 6,
            // so "#000;abc;1,2" decodes with width 6.
            if (points.isEmpty()) null else Stroke(points, parts[0], parts[1].toFloatOrNull() ?: 6f)
        }
    }
}
