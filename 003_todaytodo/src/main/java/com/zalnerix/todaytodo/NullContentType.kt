/*
 * A content-type lambda that ignores its item and always returns null.
 */
package com.zalnerix.todaytodo

private val NullContentType: (Any?) -> Nothing? = { null }
