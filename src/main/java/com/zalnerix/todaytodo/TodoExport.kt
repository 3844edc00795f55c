package com.zalnerix.todaytodo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * 다해쎠의 데이터를 JSON으로 내보낸다.
 *
 * 포맷은 format/version 필드([FORMAT], [VERSION])로 식별한다.
 * 로컬 id(Long)는 그대로 싣지 않고 종류별 UUID로 바꿔 싣는다.
 * 날짜는 ISO 8601(초 단위, UTC `Z`, 소수점 없음)로 적는다.
 */
object TodoExport {

    // 내보낸 파일을 식별하는 포맷 이름과 버전.
    private const val FORMAT = "dahaesseo-export"
    private const val VERSION = 1

    // 들여쓰기한 JSON으로 내보낸다.
    private val pretty = Json { prettyPrint = true }

    fun fileName(): String {
        // Uses the device's default time zone, unlike iso(), so near midnight the date in the file
        // name can differ from the UTC date in exportedAt. Locale.US keeps the digits ASCII.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        return "dahaesseo-$today.json"
    }

    fun build(
        categories: List<Category>,
        tasks: List<Task>,
        subtasks: List<Subtask>,
        notes: List<Note>,
        quickNote: String
    ): String = pretty.encodeToString(
        JsonObject.serializer(),
        buildJson(categories, tasks, subtasks, notes, quickNote)
    )

    // 문자열로 직렬화하기 전의 JSON 트리를 만든다.
    internal fun buildJson(
        categories: List<Category>,
        tasks: List<Task>,
        subtasks: List<Subtask>,
        notes: List<Note>,
        quickNote: String
    ): JsonObject {
        // Subtasks are grouped once so each task can find its own by key. Subtasks whose taskId
        // matches no task are never written.
        val byTask = subtasks.groupBy { it.taskId }
        return kotlinx.serialization.json.buildJsonObject {
            put("format", FORMAT)
            put("version", VERSION)
            put("exportedAt", iso(System.currentTimeMillis()))
            putJsonArray("categories") {
                categories.sortedBy { it.sortOrder }.forEach { c ->
                    addJsonObject {
                        // The same row gets the same UUID on every export. categoryID below must
                        // use the same "category" kind, or the references will not match these
                        // ids.
                        put("id", uuidOf("category", c.id))
                        put("name", c.name)
                        // Ensures exactly one leading '#': both "FF8800" and "#FF8800" give
                        // "#FF8800".
                        put("colorHex", "#" + c.colorHex.removePrefix("#"))
                        put("sortOrder", c.sortOrder)
                    }
                }
            }
            putJsonArray("tasks") {
                tasks.sortedBy { it.createdAt }.forEach { t ->
                    addJsonObject {
                        put("id", uuidOf("task", t.id))
                        put("title", t.title)
                        put("categoryID", uuidOf("category", t.categoryId))
                        // Null dates are left out rather than written as null.
                        t.dueDate?.let { put("dueDate", iso(it)) }
                        put("isCompleted", t.isCompleted)
                        put("createdAt", iso(t.createdAt))
                        t.completedAt?.let { put("completedAt", iso(it)) }
                        // DB에는 "weekday"(단수)로 저장되어 있고, 내보낼 때만 "weekdays"(복수)로 바꿔 적는다.
                        put("repeatRule", if (t.repeatRule == RepeatRule.WEEKDAY.key) "weekdays" else t.repeatRule)
                        put("sortOrder", t.sortOrder)
                        put("isPinned", t.isPinned)
                        putJsonArray("subtasks") {
                            byTask[t.id].orEmpty().sortedBy { it.sortOrder }.forEach { s ->
                                addJsonObject {
                                    put("id", uuidOf("subtask", s.id))
                                    put("title", s.title)
                                    put("isCompleted", s.isCompleted)
                                }
                            }
                        }
                    }
                }
            }
            // 메모는 손글씨 획(stroke) 데이터로 내보낸다.
            putJsonArray("memos") {
                // Notes keep their input order; unlike the other lists, they are not sorted.
                notes.forEach { n ->
                    add(memo(uuidOf("note", n.id), n.title, n.updatedAt, n.strokeData))
                }
            }
            // 빠른 메모는 제목 없이, 획이 하나라도 있을 때만 싣는다.
            if (StrokeCodec.decode(quickNote).isNotEmpty()) {
                // The quick memo has no stored id or time, so it gets a fresh random id and the
                // current time. Its memo therefore differs on every export.
                put("quickMemo", memo(
                    id = UUID.randomUUID().toString(),
                    title = "",
                    updatedAt = System.currentTimeMillis(),
                    strokeData = quickNote
                ))
            }
        }
    }

    private fun memo(id: String, title: String, updatedAt: Long, strokeData: String): JsonObject =
        kotlinx.serialization.json.buildJsonObject {
            put("id", id)
            put("title", title)
            // Only updatedAt is known, so it is also written as createdAt.
            put("createdAt", iso(updatedAt))
            put("updatedAt", iso(updatedAt))
            // drawingData는 들고 있지 않으므로 빈 문자열로 둔다.
            put("drawingData", "")
            putJsonArray("strokes") {
                StrokeCodec.decode(strokeData).forEach { s ->
                    addJsonObject {
                        put("colorHex", "#" + s.colorHex.removePrefix("#"))
                        put("width", s.width)
                        // points는 [[x,y],...] 모양으로 내보낸다.
                        putJsonArray("points") {
                            s.points.forEach { p ->
                                addJsonArray {
                                    // Rounds half up to one decimal: 1.25 becomes 1.3, and -1.25
                                    // becomes -1.2.
                                    add(round(p.x))
                                    add(round(p.y))
                                }
                            }
                        }
                    }
                }
            }
        }

    // JSON이 부풀지 않도록 좌표를 소수점 첫째 자리까지 반올림한다.
    private fun round(v: Float): Double = Math.round(v * 10.0) / 10.0

    // Long id를 "kind:id" 이름 기반 UUID(대문자)로 바꾼다.
    // 같은 id는 늘 같은 UUID가 되고, kind를 붙여 두므로 종류가 다른 행의 id가 겹쳐도 UUID는 다르다.
    private fun uuidOf(kind: String, id: Long): String =
        UUID.nameUUIDFromBytes("$kind:$id".toByteArray()).toString().uppercase(Locale.ROOT)

    // UTC 기준으로 포맷하고, `Z`는 문자 그대로 붙인다.
    private fun iso(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            // Without this the local zone would be used while the literal 'Z' still claims UTC.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(millis))
}
