/*
 * Records one sticker placed on a named surface with its position, size and rotation, serializable
 * for storage.
 */
package com.zalnerix.todaytodo

import kotlinx.serialization.Serializable

@Serializable
data class PlacedSticker(
    val id: String = newUuid(),
    /** Catalog name (e.g. "sticker-basic-02"). */
    val name: String,
    val surface: String,
    val x: Double,
    val y: Double,
    val size: Double = 0.2,
    val rotation: Double = 0.0,
)
