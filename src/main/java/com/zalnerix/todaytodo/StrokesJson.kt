/*
 * Converts a list of strokes to Base64 of a hand-built compact JSON array, and converts such text
 * back into strokes. encode rounds coordinates and widths to one decimal and retries with coarser
 * point sampling until the JSON fits LIMIT. decode parses leniently, skipping malformed points and
 * strokes. Colors gain a "#" in JSON and lose it again on decode.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Offset
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * 필기(Stroke) succince 직렬화: Base64(compact JSON).
 * 압축: 소수 1자리 반올림, 용량 크면 포인트 다운샘플.
 */
object StrokesJson {

    /**
     * The limit is checked against the JSON character count before Base64, so the encoded string
     * is about a third longer.
     */
    private const val LIMIT = 500_000

    /**
     * 한도 내에 들어올 때까지 포인트를 점점 더 다운샘플합니다.
     * 끝까지 안 들어오면 16 간격 샘플링 결과를 그대로 씁니다.
     */
    fun encode(strokes: List<Stroke>): String {
        // Step 1 keeps every point, and each later try halves the density.
        for (step in listOf(1, 2, 4, 8)) {
            val s = render(strokes, step)
            if (s.length <= LIMIT) {
                return java.util.Base64.getEncoder().encodeToString(s.toByteArray(Charsets.UTF_8))
            }
        }

        val fallback = render(strokes, 16)
        return java.util.Base64.getEncoder().encodeToString(fallback.toByteArray(Charsets.UTF_8))
    }

    private fun render(strokes: List<Stroke>, step: Int): String =
        strokes.joinToString(prefix = "[", separator = ",", postfix = "]") { st ->
            val pts = st.points.filterIndexed { i, _ -> i % step == 0 || i == st.points.lastIndex }
            val ptsJ = pts.joinToString(",") { p ->
                "[${r1(p.x)},${r1(p.y)}]"
            }
            val ch = st.colorHex.removePrefix("#")
            """{"colorHex":"#$ch","width":${r1(st.width)},"points":[$ptsJ]}"""
        }

    private fun r1(v: Float): String {
        val d = Math.round(v * 10.0) / 10.0
        // Whole values print with no fraction: 3.04 becomes "3" and 3.06 becomes "3.1".
        return if (d == kotlin.math.floor(d)) d.toLong().toString() else d.toString()
    }

    fun decode(base64: String?): List<Stroke>? {
        if (base64.isNullOrEmpty()) return null
        // Bad Base64, invalid JSON or a non-array root all yield null rather than an empty list.
        return runCatching {
            val bytes = java.util.Base64.getDecoder().decode(base64)
            val json = bytes.toString(Charsets.UTF_8)
            val arr = Json.parseToJsonElement(json) as JsonArray
            arr.mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.content
                val pts = (o["points"] as? JsonArray).orEmpty().mapNotNull { pe ->
                    val pa = pe as? JsonArray ?: return@mapNotNull null
                    val x = (pa.getOrNull(0) as? JsonPrimitive)?.content?.toFloatOrNull()
                    val y = (pa.getOrNull(1) as? JsonPrimitive)?.content?.toFloatOrNull()
                    if (x != null && y != null) Offset(x, y) else null
                }
                // A missing color falls back to black and a missing width to PEN_WIDTH.
                if (pts.size < 2) null else Stroke(
                    points = pts,
                    colorHex = (o.s("colorHex") ?: "#000000").removePrefix("#"),
                    width = o.s("width")?.toFloatOrNull() ?: PEN_WIDTH,
                )
            }
        }.getOrNull()
    }
}
