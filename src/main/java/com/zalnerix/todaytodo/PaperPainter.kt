/*
 * Paints decorative paper backgrounds, many of them animated, into a Compose DrawScope. A caller
 * builds a PaperPainter for one frame with the scope, the ink and accent colours, a scale factor s
 * and the current time, then calls draw with a PaperPattern. draw either runs a simple loop for
 * static patterns or hands off to a private scene helper. The randomized helpers create Seeded
 * generators with fixed seeds on every call and read them in a fixed order. Assuming Seeded
 * repeats its sequence for a given seed, each item keeps its size, speed and colour from frame to
 * frame, and only time moves it. Every length is multiplied by s, and the canvas size is read live
 * from the scope.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Holds one frame's drawing inputs. s scales every length, and time drives all motion as position
 * = start + time * speed. dark only changes the light-string cord colour, and lightsTop only
 * shifts that string down from the top edge.
 */
class PaperPainter(
    private val scope: DrawScope,
    private val ink: Color,
    private val accent: Color,
    private val s: Float,
    private val time: Float,
    private val dark: Boolean = false,
    private val lightsTop: Float = 0f,
) {
    /**
     * A getter rather than a stored value, so each read returns the scope's current size.
     */
    private val size get() = scope.size

    /**
     * PLAIN draws nothing. CHRISTMAS layers trees, then snow, then lights, so flakes fall in front
     * of the trees and the light string sits on top of both.
     */
    fun draw(pattern: PaperPattern) {
        when (pattern) {
            PaperPattern.PLAIN -> {}
            PaperPattern.GRID -> {
                // With s = 2 and a 200 px width, step is 52 and vertical lines land at x = 0, 52,
                // 104 and 156. The test is <=, so a line exactly on the far edge is also drawn.
                val step = 26f * s
                val lw = max(0.5f, s)
                var x = 0f
                while (x <= size.width) {
                    scope.drawLine(ink, Offset(x, 0f), Offset(x, size.height), strokeWidth = lw); x += step
                }
                var y = 0f
                while (y <= size.height) {
                    scope.drawLine(ink, Offset(0f, y), Offset(size.width, y), strokeWidth = lw); y += step
                }
            }
            // Both patterns share the same ruling.
            PaperPattern.LINES, PaperPattern.NOTEBOOK -> lines(30f * s, ink)
            PaperPattern.DOTS -> {
                val step = 22f * s
                val r = max(0.6f, 1.5f * s)
                // Starting at half a step keeps dots off the edges. With s = 1 the first dot is at
                // (11, 11) and the rest follow every 22 px.
                var y = step / 2
                while (y <= size.height) {
                    var x = step / 2
                    while (x <= size.width) { scope.drawCircle(ink, r, Offset(x, y)); x += step }
                    y += step
                }
            }
            PaperPattern.GINGHAM -> {
                val step = 28f * s
                // Vertical and horizontal bars are both translucent, so where they cross the alpha
                // stacks and gives the darker gingham squares.
                val bar = ink.copy(alpha = 0.35f)
                var x = 0f
                while (x < size.width) { scope.drawRect(bar, Offset(x, 0f), Size(step / 2, size.height)); x += step }
                var y = 0f
                while (y < size.height) { scope.drawRect(bar, Offset(0f, y), Size(size.width, step / 2)); y += step }
            }
            PaperPattern.HEARTS -> {
                val step = 44f * s
                val rnd = Seeded(7)
                // Rows advance by 0.9 step, and odd rows start a half step further right for a
                // staggered layout. Both loops run one step past the edges so hearts that are cut
                // off still cover the borders.
                var y = step / 2; var row = 0
                while (y <= size.height + step) {
                    var x = if (row % 2 == 0) step / 2 else step
                    while (x <= size.width + step) {
                        // next() % 5 adds 0 to 4, so for example a result of 3 gives a heart of
                        // height 10 * s.
                        val h = (7 + rnd.next() % 5) * s
                        val a = 0.5f + (rnd.next() % 40) / 100f
                        scope.drawPath(heartPath(Offset(x, y), h), ink.copy(alpha = a))
                        x += step
                    }
                    y += step * 0.9f; row++
                }
            }

            PaperPattern.PETALS -> petals()
            PaperPattern.LEAVES -> leaves()
            PaperPattern.RAIN -> rain()
            PaperPattern.WAVES -> waves()
            PaperPattern.STARS -> stars()
            PaperPattern.SNOW -> snow()
            PaperPattern.CHRISTMAS -> { trees(); snow(); lights() }

            PaperPattern.KRAFT -> {
                // kraft paper: speckle plus ruled lines in the accent color
                val rnd = Seeded(5)
                // Each 6 * s cell has a one-in-four chance of a speck. The size and offset draws
                // happen only when a speck is placed, so the sequence depends on earlier outcomes.
                val cell = 6f * s
                val speck = ink.copy(alpha = 0.35f)
                var y = 0f
                while (y < size.height) {
                    var x = 0f
                    while (x < size.width) {
                        if (rnd.next() % 4 == 0) {
                            // Radius is floored at 0.4 so specks never vanish at small scales.
                            val r = max(0.4f, (rnd.next() % 10) / 10f * s)
                            scope.drawOval(speck, Offset(x + (rnd.next() % 6) / 6f * cell, y + (rnd.next() % 6) / 6f * cell), Size(r, r))
                        }
                        x += cell
                    }
                    y += cell
                }
                // The accent-coloured rules go on last so they sit over the speckle.
                lines(32f * s, accent)
            }
        }
    }

    private fun lines(step: Float, color: Color) {
        // Starts at one step rather than 0, so the top edge itself is never ruled.
        var y = step
        while (y <= size.height) {
            scope.drawLine(color, Offset(0f, y), Offset(size.width, y), strokeWidth = max(0.5f, s)); y += step
        }
    }

    private fun petals() {
        val rng = Seeded(3)
        // Density is area-based with a floor of 8. A 360 x 640 canvas at s = 1 gives 230400 / 9000
        // = 25.6, so 25 petals.
        val count = max(8, (size.width * size.height / (9000f * s * s)).toInt())
        repeat(count) {
            // These draws must stay in this order; inserting or removing one changes every
            // following petal's parameters.
            val x0 = (rng.next() % 10000) / 10000f
            val y0 = (rng.next() % 10000) / 10000f
            val w = (10 + rng.next() % 8) * s
            val baseA = (rng.next() % 360).toFloat()
            val tint = if (rng.next() % 3 == 0) accent else ink
            val alpha = 0.45f + (rng.next() % 40) / 100f
            val speed = (10 + rng.next() % 16) * s
            val sway = (18 + rng.next() % 30) * s
            val windSpeed = (4 + rng.next() % 8) * s
            val phase = (rng.next() % 628) / 100f
            val spin = ((rng.next() % 100) / 100f - 0.5f) * 2f

            // The fall cycle is the height plus three petal widths. The -1.5w shift makes each
            // petal enter fully above the top and leave fully below the bottom before wrapping.
            val fall = size.height + w * 3
            val y = ((y0 * fall + time * speed) % fall) - w * 1.5f
            val xRaw = x0 * size.width + time * windSpeed + sin(time * 0.6f + phase) * sway
            val span = size.width + w * 2
            // Kotlin's mod returns a value in [0, span) even when xRaw is negative. The petal
            // therefore wraps sideways, and subtracting w lets it slide in from just off the left
            // edge.
            val x = xRaw.mod(span) - w
            // baseA is already in degrees, and spin, from -1 up to just under 1, is converted from
            // radians per time unit so petals turn either way.
            val angle = baseA + degrees(time * spin)
            with(scope) {
                withTransform({ rotate(angle, pivot = Offset(x, y)) }) {
                    drawOval(tint.copy(alpha = alpha), Offset(x - w / 2, y - w / 4), Size(w, w / 2))
                }
            }
        }
    }

    private fun leaves() {
        val reds = listOf("D9782E", "B4462B", "E0A83A", "8C5A2B", "C9622C", "A8342A").map(::colorFromHex)
        val golds = listOf("F7C51E", "FAD54A", "EDB814").map(::colorFromHex)
        val rng = Seeded(17)
        // Same area rule as petals but sparser, also with a minimum of 8.
        val count = max(8, (size.width * size.height / (14000f * s * s)).toInt())
        repeat(count) {
            val x0 = (rng.next() % 10000) / 10000f
            val y0 = (rng.next() % 10000) / 10000f
            val len = (14 + rng.next() % 12) * s
            // About one in three leaves is a gold ginkgo, and the colour index is taken from
            // whichever palette was chosen.
            val ginkgo = rng.next() % 3 == 0
            val tint = (if (ginkgo) golds else reds)[rng.next() % (if (ginkgo) golds else reds).size]
            val alpha = 0.7f + (rng.next() % 30) / 100f
            val speed = (12 + rng.next() % 18) * s
            val sway = (14 + rng.next() % 26) * s
            val windSpeed = (6 + rng.next() % 10) * s
            val phase = (rng.next() % 628) / 100f
            // baseA is in radians here, unlike petals, because it is added to tumble before one
            // conversion to degrees.
            val baseA = (rng.next() % 360) * PiF / 180f

            val fall = size.height + len * 3
            val y = ((y0 * fall + time * speed) % fall) - len * 1.5f
            val xRaw = x0 * size.width + time * windSpeed + sin(time * 0.8f + phase) * sway
            val span = size.width + len * 2
            val x = xRaw.mod(span) - len
            val tumble = sin(time * 1.3f + phase) * 0.7f   // radians, roughly ±40°
            val fold = 0.55f + 0.45f * kotlin.math.abs(cos(time * 1.1f + phase))  // ~55–100%

            // The translate runs before the rotate, and the rotation pivots on the new origin.
            // Both leaf shapes are built around (0, 0), so each spins about its own centre.
            scope.withTransform({
                translate(left = x, top = y)
                rotate(degrees(baseA + tumble), pivot = Offset.Zero)
            }) {
                if (ginkgo) {
                    // ginkgo: a fan with a notch in the middle of its rim
                    val r = len * 0.55f
                    // The fan's centre sits a quarter radius below the leaf origin, and the stem
                    // hangs from it.
                    val c = Offset(0f, r * 0.25f)
                    val path = Path().apply { moveTo(c.x, c.y) }
                    var deg = 200.0
                    // Samples every 8° from 200 up to 336, 18 rim points in all. Because y points
                    // down in Compose, 270° is straight up.
                    while (deg <= 340.0) {
                        // narrow the fan's spread as it folds (0.6..1.0)
                        val xScale = 0.6 + 0.4 * fold
                        // Angles are squeezed toward 270°. fold ranges over 0.55 to 1, so xScale
                        // ranges over 0.82 to 1.0, and at full fold the 200° point moves to 270 -
                        // 70 * 0.82, about 212.6°.
                        val ang = Math.toRadians(270.0 + (deg - 270.0) * xScale)
                        // notch: pull the middle of the rim inward
                        val notch = 1.0 - 0.18 * kotlin.math.max(0.0, 1.0 - kotlin.math.abs(deg - 270.0) / 14.0)
                        path.lineTo(c.x + (cos(ang) * r * notch).toFloat(), c.y + (sin(ang) * r * notch).toFloat())
                        deg += 8.0
                    }
                    path.close()
                    drawPath(path, tint.copy(alpha = alpha))
                    drawLine(tint.copy(alpha = alpha), c, Offset(0f, c.y + r * 0.7f), strokeWidth = max(0.6f, 1.2f * s))
                } else {
                    // oval-ish leaf squeezed horizontally by folding
                    val w = len * 0.5f * fold
                    val path = Path().apply {
                        moveTo(0f, -len / 2)
                        quadraticTo(w, 0f, 0f, len / 2)
                        quadraticTo(-w, 0f, 0f, -len / 2)
                    }
                    drawPath(path, tint.copy(alpha = alpha))
                    // The midrib is inset 2 px from each tip. That inset is not scaled by s.
                    drawLine(Color.White.copy(alpha = 0.35f), Offset(0f, -len / 2 + 2), Offset(0f, len / 2 - 2), strokeWidth = max(0.5f, 0.8f * s))
                }
            }
        }
    }

    private fun rain() {
        val slant = 0.22f
        // The band is wide enough for a drop to drift height * slant sideways over a full fall,
        // plus a 40 * s margin, so its wrap happens off screen.
        val bandWidth = size.width + size.height * slant + 40 * s
        // two depth layers, each with a density share and its own streak character
        // (share, minLen, lenRange, minSpeed, speedRange, width, alpha, seed)
        val layers = listOf(
            Layer(0.65f, 6, 5, 200, 120, 0.8f, 0.16f, 29L),   // far: thin, faint
            Layer(0.35f, 11, 8, 380, 160, 1.5f, 0.32f, 43L),  // near: thicker, bolder
        )
        // For 360 x 640 at s = 1 this gives 46 drops. Truncation splits them into 29 far and 16
        // near, so 45 are drawn.
        val totalDrops = max(40, (size.width * size.height / (5000f * s * s)).toInt())
        for (layer in layers) {
            val rng = Seeded(layer.seed)
            val lw = max(0.5f, layer.width * s)
            val drops = (totalDrops * layer.share).toInt()
            repeat(drops) {
                val x0 = (rng.next() % 10000) / 10000f * bandWidth
                val y0 = (rng.next() % 10000) / 10000f
                // lenRange and speedRange are used as Int moduli, so neither may be 0.
                val len = (layer.minLen + rng.next() % layer.lenRange) * s
                val speed = (layer.minSpeed + rng.next() % layer.speedRange) * s
                val fall = size.height + len * 2
                val y = ((y0 * fall + time * speed) % fall) - len
                // Adding y * slant moves a drop right as it falls. Wrapping within the band and
                // then shifting left by height * slant + 20 * s starts drops off the left edge so
                // they slide into view.
                val xRaw = (x0 + y * slant).mod(bandWidth)
                val x = xRaw - size.height * slant - 20 * s
                val dx = len * slant
                // line-art streak: light body line + bright head segment (no fills)
                scope.drawLine(ink.copy(alpha = layer.alpha), Offset(x, y), Offset(x + dx, y + len), strokeWidth = lw, cap = StrokeCap.Round)
                // The head repeats the last 30% of the streak at a higher alpha, brightening the
                // leading end.
                scope.drawLine(
                    ink.copy(alpha = (layer.alpha + 0.18f)),
                    Offset(x + dx * 0.7f, y + len * 0.7f), Offset(x + dx, y + len),
                    strokeWidth = lw, cap = StrokeCap.Round,
                )
            }
        }
        // occasional ripple circles near the puddle line — line-art rings that expand + fade
        val ripples = Seeded(31)
        // There are always five ripples, each 8 to 47 * s above the bottom edge.
        repeat(5) {
            val rx = (ripples.next() % 10000) / 10000f * size.width
            val ry = size.height - (8 + ripples.next() % 40) * s
            val period = 1.4f + (ripples.next() % 100) / 100f
            val offset = (ripples.next() % 100) / 100f
            // p is a sawtooth from 0 up to just under 1 that repeats every period (1.4 to 2.39
            // time units). As it rises the ring widens from 0 to 14 * s and fades from 0.28 alpha
            // to 0, and the height of 0.6r flattens it into a puddle ellipse.
            val p = (time / period + offset) % 1f
            val r = p * 14f * s
            scope.drawOval(
                ink.copy(alpha = (1f - p) * 0.28f),
                Offset(rx - r, ry - r * 0.3f), Size(r * 2, r * 0.6f),
                style = Stroke(width = max(0.5f, s)),
            )
        }
    }
    private fun waves() {
        // Named arguments are needed here because Band declares amp before length. The bands are
        // drawn top to bottom, each lower one more opaque and painted over the one before.
        val layers = listOf(
            Band(level = 0.58f, length = 190f, amp = 7f, speed = 0.9f, alpha = 0.14f),
            Band(level = 0.70f, length = 150f, amp = 9f, speed = -1.3f, alpha = 0.20f),
            Band(level = 0.83f, length = 120f, amp = 11f, speed = 1.7f, alpha = 0.30f),
        )
        // A sine of wavelength l whose phase moves by time * speed. A negative speed, as in the
        // middle band, scrolls the crest the other way.
        fun crestY(base: Float, l: Float, b: Band, amp: Float, x: Float) =
            base + sin(x / l * 2f * PiF + time * b.speed) * amp
        for (b in layers) {
            val base = size.height * b.level
            val amp = b.amp * s
            val l = b.length * s
            // Fills from the bottom-left corner up along the crest, sampled every 4 px until past
            // the right edge, then back down to the bottom-right corner. The step is in pixels and
            // is not scaled by s.
            val water = Path().apply {
                moveTo(0f, size.height)
                var x = 0f
                while (x <= size.width + 4) { lineTo(x, crestY(base, l, b, amp, x)); x += 4f }
                lineTo(size.width, size.height); close()
            }
            scope.drawPath(water, ink.copy(alpha = b.alpha))
            // animated crest line
            val crest = Path().apply {
                var x = 0f
                while (x <= size.width + 4) {
                    val y = crestY(base, l, b, amp, x)
                    // The x == 0f test starts the open crest path with moveTo on the first sample
                    // only.
                    if (x == 0f) moveTo(x, y) else lineTo(x, y); x += 4f
                }
            }
            scope.drawPath(crest, ink.copy(alpha = 0.55f), style = Stroke(width = max(0.8f, 1.6f * s)))
        }
        // rising bubbles — circle outlines drifting up, slight wobble
        val bubbles = Seeded(37)
        // Count scales with width alone, one per 60 * s with at least 6.
        repeat(max(6, (size.width / (60f * s)).toInt())) {
            val bx = (bubbles.next() % 10000) / 10000f * size.width
            val by = (bubbles.next() % 10000) / 10000f
            val r = (2 + bubbles.next() % 4) * s
            val speed = (12 + bubbles.next() % 14) * s
            val phase = (bubbles.next() % 628) / 100f
            val span = size.height * 0.45f    // only rise into the lower area
            // rise wraps within the lowest 45% of the height. A bubble climbs from the bottom edge
            // and restarts there once it reaches 0.55 of the height.
            val rise = (by * span + time * speed) % span
            val y = size.height - rise
            val wob = sin(time * 1.1f + phase) * 6 * s
            scope.drawCircle(ink.copy(alpha = 0.6f), r, Offset(bx + wob, y), style = Stroke(width = max(0.5f, s)))
        }
        // flashing spots — short line glints that blink
        val flashes = Seeded(41)
        repeat(max(8, (size.width / (40f * s)).toInt())) {
            val fx = (flashes.next() % 10000) / 10000f * size.width
            // Glints sit between 40% and 61% of the height.
            val fy = size.height * (0.4f + (flashes.next() % 22) / 100f)  // mid-water band
            val rate = 1.0f + (flashes.next() % 200) / 100f   // blink frequency
            val p0 = (flashes.next() % 628) / 100f
            val blink = maxOf(0f, sin(time * rate + p0))      // 0 about half the time, peaks at 1
            // This next() is read even when blink is 0 and nothing is drawn, so every flash reads
            // the generator the same number of times and later flashes keep their parameters.
            val len = (6 + flashes.next() % 8) * s * blink
            if (len > 0f) {
                scope.drawLine(
                    accent.copy(alpha = 0.35f * blink),
                    Offset(fx - len / 2, fy), Offset(fx + len / 2, fy),
                    strokeWidth = max(0.8f, 1.5f * s), cap = StrokeCap.Round,
                )
            }
        }
    }
    private fun stars() {
        val rnd = Seeded(11)
        // Area-based, one star per 5000 * s² with at least 10. For 360 x 640 at s = 1 that is 46.
        val count = (size.width * size.height / (5000f * s * s)).toInt()
        repeat(maxOf(count, 10)) { i ->
            val x = (rnd.next() % 10000) / 10000f * size.width
            val y = (rnd.next() % 10000) / 10000f * size.height
            val baseAlpha = 0.25f + (rnd.next() % 60) / 100f
            val rate = 0.6f + (rnd.next() % 200) / 100f
            val phase = (rnd.next() % 628) / 100f
            // twinkle: alpha swells and dips smoothly
            val tw = 0.5f + 0.5f * kotlin.math.sin(time * rate + phase)
            // tw runs from 0 to 1, so alpha swings between 35% and 100% of each star's base alpha.
            val alpha = (baseAlpha * (0.35f + 0.65f * tw)).coerceIn(0f, 1f)
            // Stars 0, 9, 18 and so on are sparkles. Both branches read the generator exactly once
            // more, so switching type does not shift later stars.
            if (i % 9 == 0) {
                // every ninth star is a pulsing sparkle (four-point cross)
                val arm = (5 + rnd.next() % 5) * s * (0.8f + 0.4f * tw)
                scope.drawPath(sparklePath(Offset(x, y), arm), ink.copy(alpha = alpha))
            } else {
                val r = max(0.5f, (0.8f + (rnd.next() % 3) * 0.5f) * s)
                scope.drawCircle(ink.copy(alpha = alpha), r, Offset(x, y))
            }
        }
    }
    private fun snow() {
        val rng = Seeded(21)
        // One flake per 7000 * s², with at least 24.
        val count = max(24, (size.width * size.height / (7000f * s * s)).toInt())
        repeat(count) { i ->
            val x0 = (rng.next() % 10000) / 10000f
            val y0 = (rng.next() % 10000) / 10000f
            val rad = (1.2f + (rng.next() % 30) / 10f) * s
            val speed = (14 + rng.next() % 26) * s
            val sway = (6 + rng.next() % 18) * s
            val phase = (rng.next() % 628) / 100f
            val alpha = (0.45f + (rng.next() % 50) / 100f).coerceAtMost(1f)
            val fall = size.height + rad * 4
            val y = ((y0 * fall + time * speed) % fall) - rad * 2
            // Flakes sway but do not drift or wrap sideways, so each stays near its x0 column.
            val x = x0 * size.width + sin(time * 0.7f + phase) * sway
            // every eleventh flake is a three-stroke star, the rest are filled dots
            if (i % 11 == 0) {
                val arm = rad * 2.2f
                // Three lines through the centre, 60° apart, make six arms, and the whole flake
                // turns slowly with time.
                for (k in 0 until 3) {
                    val a = k * PiF / 3f + time * 0.3f + phase
                    scope.drawLine(ink.copy(alpha = alpha), Offset(x + cos(a) * arm, y + sin(a) * arm), Offset(x - cos(a) * arm, y - sin(a) * arm), strokeWidth = max(0.6f, s))
                }
            } else {
                scope.drawCircle(ink.copy(alpha = alpha), rad, Offset(x, y))
            }
        }
        // snow drifts along the very bottom — pale frost band
        scope.drawRoundRect(
            ink.copy(alpha = 0.35f), Offset(-20f, size.height - 18 * s), Size(size.width + 40, 40 * s),
            cornerRadius = CornerRadius(20 * s),
        )
    }
    /**
     * Each bulb position comes from the swag's own quadratic curve, and idx counts bulbs across
     * the whole string.
     */
    private fun lights() {
        // a wire of swags along the top, bulb colors cycling, each bulb twinkling.
        // dark paper: a light wire so it stays visible.
        val span = 150f * s
        val sag = 22f * s
        val perSwag = 6
        val cord = if (dark) Color.White.copy(alpha = 0.28f) else colorFromHex("3A2E2A").copy(alpha = 0.35f)
        var idx = 0
        var swag = 0
        // Starting 0.3 span left of the edge and looping until past width + span makes the string
        // run edge to edge.
        var x = -span * 0.3f
        while (x < size.width + span) {
            // swag: from (x, top+offset) sag to (x+span, top+offset)
            val yA = lightsTop + if (swag % 2 == 0) 0f else 6 * s
            val yB = lightsTop + if (swag % 2 == 0) 6 * s else 0f
            // control point of the sagging curve
            val cx = (x + (x + span)) / 2
            // The control point sits 2 * sag below the lower end. With yA = 0, yB = 6s and cy =
            // 50s, the curve's midpoint is 0.25 * 0 + 0.5 * 50s + 0.25 * 6s = 26.5s below
            // lightsTop.
            val cy = maxOf(yA, yB) + sag * 2
            // wire curve
            val wire = Path().apply {
                moveTo(x, yA)
                quadraticTo(cx, cy, x + span, yB)
            }
            scope.drawPath(wire, cord, style = Stroke(width = max(0.6f, 1.2f * s)))
            repeat(perSwag) { b ->
                val t = (b + 0.5f) / perSwag
                // bulb position along the quadratic
                val px = (1 - t) * (1 - t) * x + 2 * (1 - t) * t * cx + t * t * (x + span)
                // The quadratic Bezier formula evaluated at t = 1/12, 3/12 up to 11/12 spaces six
                // bulbs evenly along the parameter without touching the ends.
                val py = (1 - t) * (1 - t) * yA + 2 * (1 - t) * t * cy + t * t * yB
                val color = BULBS[idx % BULBS.size]
                // The phase falls by 0.85 per bulb index, so brightness runs along the wire as a
                // chasing wave while colours cycle through BULBS.
                val tw = 0.5f + 0.5f * kotlin.math.sin(time * 2.4f - idx * 0.85f)
                val bright = 0.35f + 0.65f * tw
                // own-color glow — the essential light effect
                scope.drawCircle(
                    Brush.radialGradient(
                        listOf(color.copy(alpha = 0.45f * bright), color.copy(alpha = 0f)),
                        center = Offset(px, py + 2 * s), radius = 11 * s,
                    ),
                    radius = 11 * s, center = Offset(px, py + 2 * s),
                )
                // socket + glowing bulb (fill intentional: this is a light source)
                scope.drawRoundRect(colorFromHex("4A4440"), Offset(px - 2 * s, py - 2.5f * s), Size(4 * s, 3.5f * s), cornerRadius = CornerRadius(s))
                scope.drawOval(color.copy(alpha = (0.55f + 0.45f * bright).coerceAtMost(1f)), Offset(px - 3 * s, py), Size(6 * s, 8.5f * s))
                scope.drawOval(Color.White.copy(alpha = 0.55f * bright), Offset(px - 1.8f * s, py + 1.5f * s), Size(1.8f * s, 3f * s))
                idx++
            }
            x += span; swag++
        }
    }
    private fun trees() {
        val leaf = accent // tree green comes from the accent color
        val baseY = size.height - 12 * s

        // layered rows so the strip reads as forest, not decor — back row lighter and smaller
        val rows = listOf(
            Row(height = 0.62f, alpha = 0.4f, seed = 53L),
            Row(height = 1.0f, alpha = 1.0f, seed = 59L),
        )

        // The back row is drawn first so the front row covers it.
        for (row in rows) {
            val rng = Seeded(row.seed)
            val rowTrees = ArrayList<Pair<Float, Float>>() // x, height
            // The loop collects positions and heights for the whole row before drawing, because
            // the tallest tree must be known first. Each row shares one generator, so tones and
            // bulbs are read after all positions.
            var x = -((rng.next() % 30) * s)
            while (x < size.width + 40 * s) {
                val h = (46 + rng.next() % 56) * s * row.height
                rowTrees.add(x to h)
                // Gaps are 58 to 103 * s, narrowed by 0.8 in the back row so its smaller trees
                // stay dense.
                x += (58 + rng.next() % 46) * s * (if (row.height < 1f) 0.8f else 1f)
            }
            // tallest in THIS row gets the star (ties → leftmost), stars twinkle
            val tallestIndex = rowTrees.indices.maxByOrNull { rowTrees[it].second }
            rowTrees.forEachIndexed { i, (tx, h) ->
                val w = h * 0.62f
                val tone = leaf.copy(alpha = row.alpha * (0.82f + (rng.next() % 18) / 100f))
                // stacked triangular tiers — a chunky pine silhouette
                val tiers = 3
                for (t in 0 until tiers) {
                    // Each tier is half the tree tall and starts a quarter higher than the one
                    // below. The top tier's apex is baseY - 0.5h - 0.5h = baseY - h, and the star
                    // sits just above it.
                    val tierBottom = baseY - t * (h * 0.25f)
                    val tierTop = tierBottom - h * 0.5f
                    val tierW = w / 2 * (1f - t * 0.24f)
                    val pine = Path().apply {
                        moveTo(tx, tierTop)
                        lineTo(tx + tierW, tierBottom)
                        lineTo(tx - tierW, tierBottom)
                        close()
                    }
                    scope.drawPath(pine, tone)
                    // snow cap: shallow dome on each tier
                    val capH = h * 0.12f
                    // capW is taken from the tier's slope, so the cap's sides lie on the tier's
                    // edges.
                    val capW = tierW * (capH / (tierBottom - tierTop))
                    val cap = Path().apply {
                        moveTo(tx, tierTop)
                        lineTo(tx + capW, tierTop + capH)
                        quadraticTo(tx, tierTop + capH * 1.5f, tx - capW, tierTop + capH)
                        close()
                    }
                    scope.drawPath(cap, Color.White.copy(alpha = 0.85f * row.alpha))
                }
                // bulbs + star only on the front row
                if (row.height < 1f) return@forEachIndexed
                repeat(3) { t ->
                    val by = baseY - h * (0.12f + 0.2f * t) - (rng.next() % 6) * s
                    val bw = w * 0.3f * (1f - t * 0.25f)
                    val bx = tx + ((rng.next() % 100) / 50f - 1f) * bw
                    val twinkle = 0.5f + 0.5f * kotlin.math.sin(time * 1.8f + (i * 3 + t))
                    val bulb = BULBS[(i + t) % BULBS.size].copy(alpha = 0.5f + 0.5f * twinkle)
                    scope.drawCircle(bulb, max(0.8f, 2 * s), Offset(bx, by))
                }
                // star at the top of the tallest tree — big four-point sparkle with twinkle + glow
                if (i == tallestIndex) {
                    val tw = 0.5f + 0.5f * kotlin.math.sin(time * 1.5f)
                    val arm = 8f * s * (0.85f + 0.3f * tw)
                    val center = Offset(tx, baseY - h - 2 * s)
                    val star = colorFromHex("F4C24F")
                    // radial glow so it reads as a light, not a flat icon
                    scope.drawCircle(
                        Brush.radialGradient(listOf(star.copy(alpha = 0.5f * tw), Color.Transparent), center = center, radius = arm * 1.6f),
                        radius = arm * 1.6f, center = center,
                    )
                    scope.drawPath(sparklePath(center, arm), star)
                }
            }
        }
    }

    // MARK: paths

    /** Four-point sparkle (cross of thin diamonds). */
    private fun sparklePath(center: Offset, arm: Float): Path {
        // The four waist points at ±0.22 arm on the diagonals pinch the shape between its tips
        // into thin rays.
        val d = arm * 0.22f
        return Path().apply {
            moveTo(center.x, center.y - arm)
            lineTo(center.x + d, center.y - d)
            lineTo(center.x + arm, center.y)
            lineTo(center.x + d, center.y + d)
            lineTo(center.x, center.y + arm)
            lineTo(center.x - d, center.y + d)
            lineTo(center.x - arm, center.y)
            lineTo(center.x - d, center.y - d)
            close()
        }
    }

    /**
     * Starts at the bottom point, half a height below the centre. Two mirrored cubics form the
     * lobes and meet at the top dip, a quarter height above the centre.
     */
    private fun heartPath(center: Offset, h: Float): Path = Path().apply {
        moveTo(center.x, center.y + h * 0.5f)
        cubicTo(center.x - h * 0.9f, center.y, center.x - h * 0.5f, center.y - h * 0.7f, center.x, center.y - h * 0.25f)
        cubicTo(center.x + h * 0.5f, center.y - h * 0.7f, center.x + h * 0.9f, center.y, center.x, center.y + h * 0.5f)
    }

    private fun degrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()

    private companion object {
        // Shared by the light string and the tree bulbs, which index it modulo its size.
        val BULBS = listOf("E5483D", "F4C24F", "4DB37A", "4F95E0").map(::colorFromHex)
    }

}

// small helpers
private const val PiF = kotlin.math.PI.toFloat()
/**
 * Vertical position as a fraction of the height, amplitude and wavelength before scaling by s,
 * phase speed, and fill alpha.
 */
private data class Band(val level: Float, val amp: Float, val length: Float, val speed: Float, val alpha: Float)
/**
 * height multiplies every tree height, and a value below 1 also marks the back row.
 */
private data class Row(val height: Float, val alpha: Float, val seed: Long)
/**
 * One rain depth layer. share is its fraction of the total drops, and lengths and speeds are min +
 * next() % range, before scaling by s.
 */
private data class Layer(
    val share: Float,
    val minLen: Int,
    val lenRange: Int,
    val minSpeed: Int,
    val speedRange: Int,
    val width: Float,
    val alpha: Float,
    val seed: Long,
)
