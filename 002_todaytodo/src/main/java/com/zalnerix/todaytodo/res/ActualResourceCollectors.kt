/*
 * Builds, on first read, lookup maps from resource key to drawable, string, string array, plural
 * string and font resources, exposed as actual extension properties on Res. Each map is filled by
 * collector functions that put entries into one shared mutable map, so nothing is built until the
 * matching property is read.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Collectors run in order; if two add the same key, the later put wins.
 */
private val drawableMap = lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    _collectCommonMainDrawable1Resources(map)
    map
}

@ExperimentalResourceApi
actual val Res.allDrawableResources: Map<String, DrawableResource> by drawableMap

private val stringMap = lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    _collectCommonMainString1Resources(map)
    _collectCommonMainString2Resources(map)
    map
}

@ExperimentalResourceApi
actual val Res.allStringResources: Map<String, StringResource> by stringMap

/**
 * No collectors are called, so this map stays empty.
 */
private val stringArrayMap = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

@ExperimentalResourceApi
actual val Res.allStringArrayResources: Map<String, StringArrayResource> by stringArrayMap

/**
 * Also filled by no collector and returned empty.
 */
private val pluralStringMap = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

@ExperimentalResourceApi
actual val Res.allPluralStringResources: Map<String, PluralStringResource> by pluralStringMap

private val fontMap = lazy {
    val map = mutableMapOf<String, FontResource>()
    _collectCommonMainFont0Resources(map)
    map
}

@ExperimentalResourceApi
actual val Res.allFontResources: Map<String, FontResource> by fontMap
