/*
 * Resolves resource paths under the module's prefix for byte reads and URIs. The empty nested
 * objects act only as receivers for per-type extension properties such as
 * Res.font.pretendard_bold.
 */
package com.zalnerix.todaytodo.res

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
public object Res {
  private const val MD: String = "composeResources/com.zalnerix.todaytodo.res/"

  /**
   * Paths are relative, so "font/pretendard_bold.otf" reads
   * "composeResources/com.zalnerix.todaytodo.res/font/pretendard_bold.otf".
   */
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

  /**
   * Applies the same prefixing as readBytes but returns a URI string and does not suspend.
   */
  public fun getUri(path: String): String = getResourceUri("$MD$path")

  public object drawable

  public object font

  public object string

  public object array

  public object plurals
}
