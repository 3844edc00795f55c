/*
 * Paints a decorative paper background into a Compose DrawScope, choosing one private routine per
 * PaperPattern value. Each routine reads the current canvas size, multiplies its pixel constants
 * by s, and issues draw calls directly on the scope, so the caller must run it inside an active
 * draw pass. Static patterns such as grid, dots, gingham and kraft tile the area with nested
 * loops. The moving ones place each element from time and restart a Seeded generator with a fixed
 * seed on every call, so every frame takes its per-element values from the same starting seed.
 * Falling and wrapping elements use a modulo over a span a little larger than the canvas, so they
 * leave one edge out of view and re-enter at the other.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Holds the scope, the two colours, the scale factor s and the animation time for a single draw
 * pass; it keeps no state between calls beyond these constructor values.
 */
private class PaperPainter(
    private val scope: DrawScope,
    private val ink: Color,
    private val accent: Color,
    private val s: Float,
    private val time: Float,
) {
    /**
     * A getter rather than a stored value, so each access reads the scope's size at that moment.
     */
    private val size: Size get() = scope.size

    /**
     * PLAIN draws nothing, and LINES and NOTEBOOK make the same call, so those two currently look
     * identical.
     */
    fun draw(pattern: PaperPattern) = when (pattern) {
        PaperPattern.PLAIN -> Unit
        PaperPattern.GRID -> grid()
        PaperPattern.LINES -> lines(30f * s, ink)
        PaperPattern.DOTS -> dots()
        PaperPattern.NOTEBOOK -> lines(30f * s, ink)
        PaperPattern.GINGHAM -> gingham()
        PaperPattern.HEARTS -> hearts()
        PaperPattern.PETALS -> petals()
        PaperPattern.LEAVES -> leaves()
        PaperPattern.RAIN -> rain()
        PaperPattern.WAVES -> waves()
        PaperPattern.STARS -> stars()
        PaperPattern.SNOW -> snow()
        PaperPattern.KRAFT -> kraft()
    }

    /**
     * With s = 2 the grid step is 52 px and the stroke is 2 px; the max keeps hairlines at least
     * 0.5 px when s is very small.
     */
    private fun grid() {
        val step = 26f * s
        val stroke = max(0.5f, 1f * s)
        var x = 0f
        // The loop uses <=, so a line lands exactly on the right or bottom edge when the size is a
        // whole number of steps.
        while (x <= size.width) {
            scope.drawLine(ink, Offset(x, 0f), Offset(x, size.height), strokeWidth = stroke); x += step
        }
        var y = 0f
        while (y <= size.height) {
            scope.drawLine(ink, Offset(0f, y), Offset(size.width, y), strokeWidth = stroke); y += step
        }
    }

    /**
     * Ruling starts at one step down, not at 0, so no line sits on the top edge; with s = 1 and
     * step 30, lines fall at 30, 60, 90 and so on.
     */
    private fun lines(step: Float, color: Color) {
        val stroke = max(0.5f, 1f * s)
        var y = step
        while (y <= size.height) {
            scope.drawLine(color, Offset(0f, y), Offset(size.width, y), strokeWidth = stroke); y += step
        }
    }

    /**
     * Dots are centred in cells by starting half a step in; with s = 1 the step is 22 px, so the
     * first dot sits at (11, 11) with radius 1.5 px.
     */
    private fun dots() {
        val step = 22f * s
        val r = max(0.6f, 1.5f * s)
        var y = step / 2f
        while (y <= size.height) {
            var x = step / 2f
            while (x <= size.width) {
                scope.drawCircle(ink, r, Offset(x, y)); x += step
            }
            y += step
        }
    }

    /**
     * Each pass paints bands half a step wide, leaving gaps of the same width. Where a vertical
     * and a horizontal band cross, the translucent colour is drawn twice, which produces the
     * darker gingham squares.
     */
    private fun gingham() {
        val step = 28f * s
        val faint = ink.copy(alpha = 0.35f)
        var x = 0f
        while (x < size.width) {
            scope.drawRect(faint, Offset(x, 0f), Size(step / 2f, size.height)); x += step
        }
        var y = 0f
        while (y < size.height) {
            scope.drawRect(faint, Offset(0f, y), Size(size.width, step / 2f)); y += step
        }
    }

    /**
     * Hearts do not depend on time, so only the fixed seed decides their sizes and alphas.
     */
    private fun hearts() {
        val step = 44f * s
        val rng = Seeded(7L)
        var y = step / 2f
        var row = 0
        // Both loops run one step past the canvas so that partly visible hearts at the right and
        // bottom edges are still drawn.
        while (y <= size.height + step) {
            // Odd rows are shifted by half a step.
            var x = if (row % 2 == 0) step / 2f else step
            while (x <= size.width + step) {
                // The heart size is 7 plus a remainder below 5, so for non-negative draws it lies
                // between 7s and 11s.
                val hs = (7 + rng.next() % 5) * s
                val alpha = 0.5f + (rng.next() % 40) / 100f
                scope.drawPath(heartPath(Offset(x, y), hs), ink.copy(alpha = alpha))
                x += step
            }
            // Rows are spaced at 0.9 of a step, so with the half-step offset they pack slightly
            // tighter than the columns.
            y += step * 0.9f
            row++
        }
    }

    private fun petals() {
        val rng = Seeded(3L)
        val area = size.width * size.height
        // The count scales with area: a 360 by 640 canvas at s = 1 gives 230400 / 9000, or 25
        // petals. The floor of 8 keeps small canvases from looking empty.
        val count = max(8, (area / (9000f * s * s)).toInt())
        repeat(count) {
            val seedX = rng.next() % 10000 / 10000f
            val seedY = rng.next() % 10000 / 10000f
            val sz = (10 + rng.next() % 8) * s
            val baseAngle = (rng.next() % 360).toFloat()
            // Each draw of rng.next() happens in a fixed order per petal, so adding or reordering
            // a draw changes every later petal's values.
            val color = if (rng.next() % 3 == 0) accent else ink
            val alpha = 0.45f + (rng.next() % 40) / 100f
            val fall = (10 + rng.next() % 16) * s
            val sway = (18 + rng.next() % 30) * s
            val wind = (4 + rng.next() % 8) * s
            // The phase is a remainder below 628 divided by 100, which spans roughly one full turn
            // in radians.
            val phase = (rng.next() % 628) / 100f
            // Spin maps a remainder below 100 into about -1 to 1 radians per unit of time, so
            // petals turn in either direction.
            val spin = ((rng.next() % 100) / 100f - 0.5f) * 2f

            val travelY = size.height + sz * 3f
            // The vertical travel span is the height plus three petal sizes. Subtracting 1.5 sizes
            // puts y between -1.5sz and height + 1.5sz, so a petal leaves fully below the bottom
            // before it reappears above the top.
            val y = ((seedY * travelY + time * fall) % travelY) - sz * 1.5f
            val raw = seedX * size.width + time * wind + sin(time * 0.6f + phase) * sway
            // Wrap horizontally so petals blown off one edge re-enter on the other.
            val rangeX = size.width + sz * 2f
            // mod, unlike %, always returns a non-negative result for a positive divisor, so
            // negative wind or sway still wraps. After the shift by -sz, x lies between -sz and
            // width + sz.
            val x = raw.mod(rangeX) - sz

            // baseAngle is already in degrees, so only the time term goes through degrees();
            // rotate expects degrees.
            val angle = baseAngle + degrees(time * spin)
            scope.rotate(angle, Offset(x, y)) {
                // The oval is sz wide and sz/2 tall, centred on (x, y), so rotating about that
                // same point turns it in place.
                drawOval(color.copy(alpha = alpha), Offset(x - sz / 2f, y - sz / 4f), Size(sz, sz / 2f))
            }
        }
    }

    private fun leaves() {
        // Both palettes are parsed again on every call, and the draw for isGinkgo decides which
        // palette indexes the next draw.
        val autumn = listOf("D9782E", "B4462B", "E0A83A", "8C5A2B", "C9622C", "A8342A").map { colorFromHex(it) }
        val ginkgo = listOf("F7C51E", "FAD54A", "EDB814").map { colorFromHex(it) }
        val rng = Seeded(17L)
        val count = max(8, ((size.width * size.height) / (14000f * s * s)).toInt())
        repeat(count) {
            val seedX = rng.next() % 10000 / 10000f
            val seedY = rng.next() % 10000 / 10000f
            val len = (14 + rng.next() % 12) * s
            val isGinkgo = rng.next() % 3 == 0
            val color = if (isGinkgo) ginkgo[rng.next() % ginkgo.size] else autumn[rng.next() % autumn.size]
            val alpha = 0.7f + (rng.next() % 30) / 100f
            val fall = (12 + rng.next() % 18) * s
            val sway = (14 + rng.next() % 26) * s
            val wind = (6 + rng.next() % 10) * s
            val phase = (rng.next() % 628) / 100f
            // Unlike petals, the base angle is kept in radians here because it is added to the
            // radian sway term before the single degrees() conversion.
            val baseAngle = (rng.next() % 360) * PI.toFloat() / 180f

            val travelY = size.height + len * 3f
            val y = ((seedY * travelY + time * fall) % travelY) - len * 1.5f
            val raw = seedX * size.width + time * wind + sin(time * 0.8f + phase) * sway
            val rangeX = size.width + len * 2f
            val x = raw.mod(rangeX) - len
            val angle = baseAngle + sin(time * 1.3f + phase) * 0.7f
            // Horizontal squeeze that simulates the leaf tumbling.
            val flip = 0.55f + 0.45f * abs(cos(time * 1.1f + phase))

            // Translating first and then rotating about Offset.Zero lets the leaf paths be built
            // around a local origin at the leaf centre.
            scope.withTransform({
                translate(x, y)
                rotate(degrees(angle), Offset.Zero)
            }) {
                if (isGinkgo) {
                    // The fan is drawn around a stem point below the local origin. In the y-down
                    // canvas, 270 degrees points straight up, so the sweep from 200 to 340 is an
                    // upward fan 140 degrees wide.
                    val radius = len * 0.55f
                    val stem = Offset(0f, radius * 0.25f)
                    val path = Path().apply {
                        moveTo(stem.x, stem.y)
                        var deg = 200.0
                        // The sweep samples every 8 degrees, from 200 to 336, which gives 18 edge
                        // points; 340 itself is not reached.
                        while (deg <= 340.0) {
                            // Small notch in the middle of the fan.
                            val nearCenter = max(0.0, 1.0 - abs(deg - 270.0) / 14.0)
                            // The notch affects only angles within 14 degrees of 270. At 272
                            // degrees nearCenter is 1 - 2/14, about 0.857, so the radius shrinks
                            // to about 0.846.
                            val indent = 1.0 - nearCenter * 0.18
                            val stretch = 0.6 + 0.4 * flip
                            // stretch squeezes the fan's spread towards vertical. With flip at
                            // 0.55, stretch is 0.82, so the outer edges move from ±70 to about ±57
                            // degrees off vertical.
                            val ang = Math.toRadians(270.0 + (deg - 270.0) * stretch)
                            lineTo(
                                stem.x + (cos(ang) * radius * indent).toFloat(),
                                stem.y + (sin(ang) * radius * indent).toFloat(),
                            )
                            deg += 8.0
                        }
                        close()
                    }
                    drawPath(path, color.copy(alpha = alpha))
                    drawLine(
                        color.copy(alpha = alpha),
                        stem,
                        Offset(0f, stem.y + radius * 0.7f),
                        strokeWidth = max(0.6f, 1.2f * s),
                    )
                } else {
                    // The leaf is a lens made of two quadratic curves between the tip at -len/2
                    // and the tip at len/2, and its half-width shrinks with flip.
                    val w = len * 0.5f * flip
                    val maple = Path().apply {
                        moveTo(0f, -len / 2f)
                        quadraticTo(w, 0f, 0f, len / 2f)
                        quadraticTo(-w, 0f, 0f, -len / 2f)
                    }
                    drawPath(maple, color.copy(alpha = alpha))
                    // The light midrib is inset 2 px from each tip so it does not poke past the
                    // outline.
                    drawLine(
                        Color.White.copy(alpha = 0.35f),
                        Offset(0f, -len / 2f + 2f),
                        Offset(0f, len / 2f - 2f),
                        strokeWidth = max(0.5f, 0.8f * s),
                    )
                }
            }
        }
    }

    private fun rain() {
        val slant = 0.22f
        val pad = 40f * s
        // The horizontal range is widened by height × slant, so streaks that start left of the
        // canvas can slant into view, plus padding for margin.
        val rangeX = size.width + size.height * slant + pad

        data class Layer(
            val share: Float,
            val minLen: Int,
            val lenRange: Int,
            val minSpeed: Int,
            val speedRange: Int,
            val width: Float,
            val alpha: Float,
            val seed: Long,
        )

        val layers = listOf(
            Layer(0.65f, 6, 5, 200, 120, 0.8f, 0.16f, 29L),
            Layer(0.35f, 11, 8, 380, 160, 1.5f, 0.32f, 43L),
        )
        // A 360 by 640 canvas at s = 1 gives 46 streaks in total. The layers then take 29 and 16
        // of them, because each share is truncated separately.
        val totalCount = max(40, ((size.width * size.height) / (5000f * s * s)).toInt())

        for (layer in layers) {
            /**
             * Each layer has its own seed, so changing the first layer's count does not shift the
             * values used by the second.
             */
            val rng = Seeded(layer.seed)
            val streakW = max(0.5f, layer.width * s)
            val count = (totalCount * layer.share).toInt()
            repeat(count) {
                val seedX = rng.next() % 10000 / 10000f * rangeX
                val seedY = rng.next() % 10000 / 10000f
                val len = (layer.minLen + rng.next() % layer.lenRange) * s
                val speed = (layer.minSpeed + rng.next() % layer.speedRange) * s
                val travel = size.height + len * 2f
                // y lies between -len and height + len, so a streak is fully off-screen at both
                // ends of its cycle.
                val y = ((seedY * travel + time * speed) % travel) - len
                // Shift along the slant and wrap so streaks cover the whole width.
                val x = ((seedX + y * slant) % rangeX).mod(rangeX) - size.height * slant - pad / 2f
                scope.drawLine(
                    ink.copy(alpha = layer.alpha),
                    Offset(x, y),
                    Offset(x + len * slant, y + len),
                    strokeWidth = streakW,
                    cap = StrokeCap.Round,
                )
                // A second, brighter segment over the last 30 percent of the streak gives it a
                // heavier leading head.
                scope.drawLine(
                    ink.copy(alpha = layer.alpha + 0.18f),
                    Offset(x + len * slant * 0.7f, y + len * 0.7f),
                    Offset(x + len * slant, y + len),
                    strokeWidth = streakW,
                    cap = StrokeCap.Round,
                )
            }
        }

        // The five ripples near the bottom edge use a separate generator, so their positions do
        // not depend on how many streaks were drawn.
        val ripple = Seeded(31L)
        repeat(5) {
            val x = ripple.next() % 10000 / 10000f * size.width
            val base = size.height - (8 + (ripple.next() % 40).toFloat()) * s
            val period = 1.4f + (ripple.next() % 100) / 100f
            val phase = (ripple.next() % 100) / 100f
            // progress cycles from 0 to 1 every period time units. The ripple grows to a radius of
            // 14s while its alpha fades linearly to 0, and its height is 0.3 of its width.
            val progress = ((time / period) + phase) % 1f
            val r = progress * 14f * s
            scope.drawOval(
                ink.copy(alpha = (1f - progress) * 0.28f),
                Offset(x - r, base - r * 0.3f),
                Size(r * 2f, r * 0.6f),
                style = Stroke(width = max(0.5f, 1f * s)),
            )
        }
    }

    private fun waves() {
        // The bands are listed back to front: lower bands are drawn later with higher alpha, and
        // one band has a negative speed so it drifts the other way.
        data class Band(val level: Float, val amp: Float, val length: Float, val speed: Float, val alpha: Float)

        val bands = listOf(
            Band(0.58f, 7f, 190f, 0.9f, 0.14f),
            Band(0.70f, 9f, 150f, -1.3f, 0.20f),
            Band(0.83f, 11f, 120f, 1.7f, 0.30f),
        )
        for (band in bands) {
            val baseY = size.height * band.level
            val amp = band.amp * s
            val len = band.length * s
            /**
             * The local function closes over the band's baseY, len and amp, so the fill and the
             * crest trace exactly the same curve.
             */
            fun y(x: Float) = baseY + sin(x / len * 2f * PI.toFloat() + time * band.speed) * amp
            val fill = Path().apply {
                moveTo(0f, size.height)
                var x = 0f
                // Sampling every 4 px up to width + 4 makes the last point reach past the right
                // edge. The fill then drops to the bottom corners and closes, so the region under
                // the wave is filled.
                while (x <= size.width + 4f) {
                    lineTo(x, y(x)); x += 4f
                }
                lineTo(size.width, size.height)
                close()
            }
            scope.drawPath(fill, ink.copy(alpha = band.alpha))
            val crest = Path()
            var x = 0f
            while (x <= size.width + 4f) {
                // The x == 0f check is exact because x starts at 0f and only grows, so only the
                // first sample starts the crest path.
                if (x == 0f) crest.moveTo(x, y(x)) else crest.lineTo(x, y(x))
                x += 4f
            }
            scope.drawPath(crest, ink.copy(alpha = 0.55f), style = Stroke(width = max(0.8f, 1.6f * s)))
        }

        val rng = Seeded(37L)
        val bubbles = max(6, (size.width / (60f * s)).toInt())
        repeat(bubbles) {
            val x0 = rng.next() % 10000 / 10000f * size.width
            val seedY = rng.next() % 10000 / 10000f
            val r = (2 + rng.next() % 4) * s
            val rise = (12 + rng.next() % 14) * s
            val phase = (rng.next() % 628) / 100f
            val travel = size.height * 0.45f
            // Bubbles rise from the bottom edge through the lower 45 percent of the height and
            // then restart at the bottom.
            val y = size.height - ((seedY * travel + time * rise) % travel)
            val x = x0 + sin(time * 1.1f + phase) * 6f * s
            scope.drawCircle(ink.copy(alpha = 0.6f), r, Offset(x, y), style = Stroke(width = max(0.5f, 1f * s)))
        }

        val glint = Seeded(41L)
        val glints = max(8, (size.width / (40f * s)).toInt())
        repeat(glints) {
            val x = glint.next() % 10000 / 10000f * size.width
            val base = size.height * (0.40f + (glint.next() % 22) / 100f)
            val speed = 1.0f + (glint.next() % 200) / 100f
            val phase = (glint.next() % 628) / 100f
            // Clamping the sine at 0 hides each glint for half of its cycle. The r > 0 check then
            // skips the draw instead of drawing a zero-length line.
            val pulse = max(0f, sin(time * speed + phase))
            // The size draw sits after the phase draw and happens even when pulse is 0, so every
            // glint uses the same number of generator values each frame.
            val r = (6 + glint.next() % 8) * s * pulse
            if (r > 0f) {
                scope.drawLine(
                    accent.copy(alpha = 0.35f * pulse),
                    Offset(x - r / 2f, base),
                    Offset(x + r / 2f, base),
                    strokeWidth = max(0.8f, 1.5f * s),
                    cap = StrokeCap.Round,
                )
            }
        }
    }

    private fun stars() {
        val rng = Seeded(11L)
        val count = ((size.width * size.height) / (5000f * s * s)).toInt()
        repeat(max(count, 10)) { i ->
            val x = rng.next() % 10000 / 10000f * size.width
            val y = rng.next() % 10000 / 10000f * size.height
            val baseAlpha = 0.25f + (rng.next() % 60) / 100f
            val speed = 0.6f + (rng.next() % 200) / 100f
            val phase = (rng.next() % 628) / 100f
            val twinkle = 0.5f + 0.5f * sin(time * speed + phase)
            // The alpha is scaled between 35 and 100 percent of baseAlpha as the twinkle moves
            // from 0 to 1, then clamped to a valid alpha.
            val alpha = (baseAlpha * (0.35f + 0.65f * twinkle)).coerceIn(0f, 1f)
            // Every ninth star is drawn as a four-pointed sparkle.
            if (i % 9 == 0) {
                // The sparkle and the dot branches each take one extra rng.next(), so the next
                // star's values do not depend on which branch ran.
                val arm = (5 + rng.next() % 5) * s * (0.8f + 0.4f * twinkle)
                scope.drawPath(sparklePath(Offset(x, y), arm), ink.copy(alpha = alpha))
            } else {
                // Dot radii come in three sizes, 0.8, 1.3 and 1.8 times s, with a 0.5 px floor.
                val r = max(0.5f, (0.8f + (rng.next() % 3) * 0.5f) * s)
                scope.drawCircle(ink.copy(alpha = alpha), r, Offset(x, y))
            }
        }
    }

    private fun snow() {
        val rng = Seeded(21L)
        val area = size.width * size.height
        val count = max(24, (area / (7000f * s * s)).toInt())
        repeat(count) {
            val seedX = rng.next() % 10000 / 10000f
            val seedY = rng.next() % 10000 / 10000f
            val r = (1.2f + (rng.next() % 30) / 10f) * s
            val fall = (14 + rng.next() % 26) * s
            val sway = (6 + rng.next() % 18) * s
            val phase = (rng.next() % 628) / 100f
            val alpha = (0.45f + (rng.next() % 50) / 100f).coerceAtMost(1f)

            val travel = size.height + r * 4f
            val y = ((seedY * travel + time * fall) % travel) - r * 2f
            val x = seedX * size.width + sin(time * 0.7f + phase) * sway

            // Every eleventh flake is drawn as a rotating six-armed crystal.
            if (it % 11 == 0) {
                // Three lines through the centre, 60 degrees apart and each spanning both
                // directions, give the six arms of the crystal.
                val arm = r * 2.2f
                repeat(3) { k ->
                    val ang = k * PI.toFloat() / 3f + time * 0.3f + phase
                    scope.drawLine(
                        ink.copy(alpha = alpha),
                        Offset(x + cos(ang) * arm, y + sin(ang) * arm),
                        Offset(x - cos(ang) * arm, y - sin(ang) * arm),
                        strokeWidth = max(0.6f, 1f * s),
                    )
                }
            } else {
                scope.drawCircle(ink.copy(alpha = alpha), r, Offset(x, y))
            }
        }
        // The drift starts 18s above the bottom and is 40s tall, so most of it lies below the
        // canvas, and it overhangs each side by 20 px to hide its rounded ends.
        scope.drawRoundRect(
            ink.copy(alpha = 0.35f),
            Offset(-20f, size.height - 18f * s),
            Size(size.width + 40f, 40f * s),
            CornerRadius(20f * s, 20f * s),
        )
    }

    private fun kraft() {
        val rng = Seeded(5L)
        // The canvas is cut into cells 6s wide, and a fleck is drawn only where the draw is
        // divisible by 4.
        val cell = 6f * s
        val flecks = ink.copy(alpha = 0.35f)
        var y = 0f
        while (y < size.height) {
            var x = 0f
            while (x < size.width) {
                if (rng.next() % 4 == 0) {
                    val dot = max(0.4f, (rng.next() % 10) / 10f * s)
                    // For non-negative draws, the offsets are 0 to 5/6 of a cell, so a fleck
                    // starts inside its own cell.
                    val dx = (rng.next() % 6) / 6f * cell
                    val dy = (rng.next() % 6) / 6f * cell
                    scope.drawOval(flecks, Offset(x + dx, y + dy), Size(dot, dot))
                }
                x += cell
            }
            y += cell
        }
        // Accent-coloured ruling is drawn after the flecks so it sits on top, at a 32s spacing
        // that is wider than plain lines.
        lines(32f * s, accent)
    }

    /**
     * The path starts at the bottom point, at y + h/2. Two mirrored cubic curves meet at the top
     * dip, at y - h/4, and the second curve returns to the start.
     */
    private fun heartPath(center: Offset, h: Float): Path = Path().apply {
        val x = center.x
        val y = center.y
        moveTo(x, y + h * 0.5f)
        cubicTo(x - h * 0.9f, y, x - h * 0.5f, y - h * 0.7f, x, y - h * 0.25f)
        cubicTo(x + h * 0.5f, y - h * 0.7f, x + h * 0.9f, y, x, y + h * 0.5f)
    }

    /**
     * Eight vertices alternate between tips at distance r on the axes and waist points at 0.22r on
     * the diagonals, which gives a four-pointed star.
     */
    private fun sparklePath(center: Offset, r: Float): Path = Path().apply {
        val x = center.x
        val y = center.y
        val waist = r * 0.22f
        moveTo(x, y - r)
        lineTo(x + waist, y - waist)
        lineTo(x + r, y)
        lineTo(x + waist, y + waist)
        lineTo(x, y + r)
        lineTo(x - waist, y + waist)
        lineTo(x - r, y)
        lineTo(x - waist, y - waist)
        close()
    }

    /**
     * Converts radians to degrees through Double for Compose's rotate, which takes degrees.
     */
    private fun degrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()
}
