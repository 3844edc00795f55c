package com.zalnerix.todaytodo

/**
 * A row of the decorative trees: its height, alpha and the seed it is drawn with.
 */
private data class TreeRow(val height: Float, val alpha: Float, val seed: Long)
