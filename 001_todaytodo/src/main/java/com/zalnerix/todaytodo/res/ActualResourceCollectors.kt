/*
 * Builds name-to-resource lookup maps for drawables, strings and fonts. Each map is created
 * lazily, so it is filled once on first read, and the numbered collector functions write into one
 * shared mutable map. The string-array and plural maps are left empty.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

internal actual val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
      // Both collectors fill the same map in this order before it is returned, exposed only
      // through the read-only Map type.
      _collectCommonMainDrawable0Resources(map)
      _collectCommonMainDrawable1Resources(map)
    map
}

internal actual val Res.allStringResources: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
      _collectCommonMainString0Resources(map)
      _collectCommonMainString1Resources(map)
      _collectCommonMainString2Resources(map)
      _collectCommonMainString3Resources(map)
    map
}

internal actual val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    // Stays empty, so every lookup here finds nothing.
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

internal actual val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

internal actual val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
      _collectCommonMainFont0Resources(map)
    map
}
