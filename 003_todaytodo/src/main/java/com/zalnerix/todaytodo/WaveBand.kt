/*
 * Immutable value that bundles one band's level, amp, length, speed and alpha.
 */
package com.zalnerix.todaytodo

data class Band(
    val level: Float, val amp: Float, val length: Float, val speed: Float, val alpha: Float,
)
