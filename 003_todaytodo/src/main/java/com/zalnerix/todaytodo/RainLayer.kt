/*
 * Immutable set of one layer's parameters; each min field pairs with a range field.
 */
package com.zalnerix.todaytodo

data class Layer(
    val share: Float, val minLen: Int, val lenRange: Int,
    val minSpeed: Int, val speedRange: Int,
    val width: Float, val alpha: Float, val seed: Long,
)
