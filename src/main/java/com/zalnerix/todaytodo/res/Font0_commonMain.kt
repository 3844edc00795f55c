/*
 * Declares four Pretendard font resources, each built lazily on first read and exposed through an
 * extension property on Res.font. Each resource holds one unqualified ResourceItem whose path
 * points to an .otf file under the MD prefix. The collector function reads those properties, so
 * calling it creates all four resources.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix that Res prepends in readBytes and getUri, here written directly into each item's
 * full path.
 */
private const val MD: String = "composeResources/com.zalnerix.todaytodo.res/"

@OptIn(InternalResourceApi::class)
private val pretendardBoldResource: FontResource by
        lazy { FontResource("font:pretendard_bold", setOf(
            ResourceItem(setOf(), "${MD}font/pretendard_bold.otf", -1, -1),
        )) }

public val Res.font.pretendard_bold: FontResource
  get() = pretendardBoldResource

@OptIn(InternalResourceApi::class)
private val pretendardMediumResource: FontResource by
        lazy { FontResource("font:pretendard_medium", setOf(
            ResourceItem(setOf(), "${MD}font/pretendard_medium.otf", -1, -1),
        )) }

public val Res.font.pretendard_medium: FontResource
  get() = pretendardMediumResource

@OptIn(InternalResourceApi::class)
private val pretendardRegularResource: FontResource by
        lazy { FontResource("font:pretendard_regular", setOf(
            ResourceItem(setOf(), "${MD}font/pretendard_regular.otf", -1, -1),
        )) }

public val Res.font.pretendard_regular: FontResource
  get() = pretendardRegularResource

@OptIn(InternalResourceApi::class)
private val pretendardSemiboldResource: FontResource by
        lazy { FontResource("font:pretendard_semibold", setOf(
            ResourceItem(setOf(), "${MD}font/pretendard_semibold.otf", -1, -1),
        )) }

public val Res.font.pretendard_semibold: FontResource
  get() = pretendardSemiboldResource

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Keys drop the "font:" part of the resource id, so "font:pretendard_bold" is registered as
  // "pretendard_bold".
  map.put("pretendard_bold", Res.font.pretendard_bold)
  map.put("pretendard_medium", Res.font.pretendard_medium)
  map.put("pretendard_regular", Res.font.pretendard_regular)
  map.put("pretendard_semibold", Res.font.pretendard_semibold)
}
