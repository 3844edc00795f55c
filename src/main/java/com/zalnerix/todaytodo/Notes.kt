package com.zalnerix.todaytodo

/** Stroke width (dp). */
const val PEN_WIDTH = 3.5f

/** Stroke palette, hex without the leading '#'. */
val penPalette = listOf("000000", "7357D9", "2878C8", "248974", "DF7047", "D84A66")
