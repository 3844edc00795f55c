/*
 * Exposes name-keyed maps of the generated resources as extension properties on Res. Each map is
 * filled by calling the per-chunk collector functions one after another on a single mutable map.
 * Because collectors add entries with put, a key repeated in a later chunk would replace the
 * earlier entry.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Each map is built once, on first access. The array and plural maps are always empty.
 */
@OptIn(InternalResourceApi::class)
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
  val map = mutableMapOf<String, DrawableResource>()
  _collectCommonMainDrawable0Resources(map)
  _collectCommonMainDrawable1Resources(map)
  return@lazy map
}

@OptIn(InternalResourceApi::class)
public val Res.allStringResources: Map<String, StringResource> by lazy {
  val map = mutableMapOf<String, StringResource>()
  // The three string chunks write into one shared map, so a lookup by name works whichever chunk
  // defined the entry.
  _collectCommonMainString0Resources(map)
  _collectCommonMainString1Resources(map)
  _collectCommonMainString2Resources(map)
  return@lazy map
}

public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
  val map = mutableMapOf<String, StringArrayResource>()
  return@lazy map
}

public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
  val map = mutableMapOf<String, PluralStringResource>()
  return@lazy map
}

@OptIn(InternalResourceApi::class)
public val Res.allFontResources: Map<String, FontResource> by lazy {
  val map = mutableMapOf<String, FontResource>()
  // The font collector fills this map with the four Pretendard weights under bare names such as
  // "pretendard_bold".
  _collectCommonMainFont0Resources(map)
  return@lazy map
}
