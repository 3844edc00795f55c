/*
 * Builds push notification title and body from localized strings resolved synchronously; the body
 * names the first item, its author if any, and how many others follow.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.push_by
import com.zalnerix.todaytodo.res.push_more
import com.zalnerix.todaytodo.res.push_title
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/**
 * 푸시 알림 제목·본문 조립.
 */
object SharePushText {
    /**
     * Blocks on the resource lookup; any failure is logged and becomes an empty string.
     */
    private fun str(res: StringResource, vararg args: Any): String =
        runCatching { runBlocking { getString(res, *args) } }
            .onFailure { System.err.println("문구 실패: $it") }
            .getOrDefault("")

    fun title(listName: String): String = str(Res.string.push_title, listName)

    /** 첫 항목(작성자가 있으면 함께)으로 만들고, 여럿이면 나머지 개수를 덧붙인다. 최대 180자. */
    fun body(items: List<Pair<String, String>>): String {
        // first() throws on an empty list, so callers must pass at least one item.
        val (name, by) = items.first()
        val base = if (by.isNotBlank()) str(Res.string.push_by, by, name) else name
        // Three items, for example, pass a remaining count of 2.
        val text = if (items.size > 1) str(Res.string.push_more, base, items.size - 1) else base
        return text.take(180)
    }
}
