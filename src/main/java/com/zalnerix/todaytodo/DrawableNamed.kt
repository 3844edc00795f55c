package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.allDrawableResources
import org.jetbrains.compose.resources.DrawableResource

/**
 * The art for a name as [Mascot] and [StickerPack] build it ("char-cat-hang", "sticker-basic-01"):
 * resource names use '_' where those use '-'. Null when there is no such art.
 */
fun drawableNamed(name: String): DrawableResource? = Res.allDrawableResources[name.replace('-', '_')]
