/*
 * Turns a JSON backup into categories with their tasks and drawn notes, or reports the text as
 * unreadable or as not this format. parse checks the format marker, then groups tasks by
 * categoryID and hands each group to the category whose id matches. Memos and the optional quick
 * memo become Notes: their strokes are shifted and shrunk onto a fixed canvas before StrokeCodec
 * encodes them. Small extension readers fetch each field with a default, so a wrong type falls
 * back instead of throwing.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.geometry.Offset
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a 다해쎄오 JSON backup back into the app.
 *
 * Parsed tolerantly — a field that is missing or doesn't match the expected type is ignored
 * rather than failing the whole import, so a slightly different file still brings in what it can.
 */
object TodoImport {

    /**
     * The root "format" field must equal this text exactly, or parse returns NotOurFile before
     * reading anything else.
     */
    private const val FORMAT = "dahaesseo-export"

    /** A checklist category parsed from the file, with its tasks. */
    data class PendingCategory(
        val name: String,
        val colorHex: String,
        val sortOrder: Int,
        val tasks: List<PendingTask>,
    )

    /** One task parsed from the file. */
    data class PendingTask(
        val title: String,
        val dueDate: Long?,
        val isCompleted: Boolean,
        val createdAt: Long,
        val completedAt: Long?,
        /** Already mapped to a [RepeatRule] key, never the legacy string. */
        val repeatRule: String,
        val sortOrder: Double,
        val subtasks: List<PendingSubtask>,
        val isPinned: Boolean = false,
    )

    /**
     * A missing or non-boolean isCompleted reads as false, like every bool field here.
     */
    data class PendingSubtask(val title: String, val isCompleted: Boolean)

    /** Everything pulled out of one 다해쎄오 JSON file. */
    data class Bundle(
        val categories: List<PendingCategory>,
        val notes: List<Note>,
    ) {
        /**
         * Counts only tasks attached to a category, so tasks whose categoryID matched no category
         * id are not included.
         */
        val taskCount: Int get() = categories.sumOf { it.tasks.size }
    }

    /**
     * Unreadable means the text is not a JSON object; NotOurFile covers a wrong marker or a file
     * with nothing usable; Ok carries the parsed data.
     */
    sealed interface Result {
        data class Ok(val bundle: Bundle) : Result
        data object NotOurFile : Result
        data object Unreadable : Result
    }

    /**
     * quickNoteTitle is the fallback for every note with a blank title, not only the quick memo.
     */
    fun parse(text: String, quickNoteTitle: String): Result {
        // The catch also covers valid JSON whose root is an array or primitive, since jsonObject
        // throws there.
        val root = runCatching { Json.parseToJsonElement(text).jsonObject }
            .getOrElse { return Result.Unreadable }

        if (root.str("format") != FORMAT) return Result.NotOurFile

        // Tasks keep their file order inside each category's list.
        val tasksByCategory = mutableMapOf<String, MutableList<PendingTask>>()
        for (raw in root.arr("tasks").objects()) {
            val categoryId = raw.str("categoryID")
            if (categoryId.isEmpty()) continue // an uncategorized task has no home to land in

            // A missing or unparsable createdAt becomes the current time at import; a missing
            // sortOrder becomes 0.0.
            tasksByCategory.getOrPut(categoryId) { mutableListOf() } += PendingTask(
                title = raw.str("title"),
                dueDate = raw.epochOrNull("dueDate"),
                isCompleted = raw.bool("isCompleted"),
                createdAt = raw.epochOrNull("createdAt") ?: System.currentTimeMillis(),
                completedAt = raw.epochOrNull("completedAt"),
                repeatRule = repeatRuleOf(raw.str("repeatRule")),
                sortOrder = raw.dbl("sortOrder"),
                subtasks = raw.arr("subtasks").objects().map {
                    PendingSubtask(title = it.str("title"), isCompleted = it.bool("isCompleted"))
                },
                isPinned = raw.bool("isPinned"),
            )
        }

        // A task whose categoryID matches no category id is dropped here; two categories sharing
        // an id would both receive the same task list.
        val categories = root.arr("categories").objects().map { c ->
            PendingCategory(
                name = c.str("name"),
                colorHex = c.str("colorHex").removePrefix("#").ifEmpty { categoryPalette.first() },
                sortOrder = c.int("sortOrder"),
                tasks = tasksByCategory[c.str("id")].orEmpty(),
            )
        }

        val notes = root.arr("memos").objects().map { noteFrom(it, quickNoteTitle) }.toMutableList()
        root.obj("quickMemo")?.let { notes += noteFrom(it, quickNoteTitle) }
        notes.removeAll { it.strokeData.isEmpty() }

        // A file with the right marker but no categories and no kept notes is still reported as
        // NotOurFile rather than an empty Ok.
        if (categories.isEmpty() && notes.isEmpty()) return Result.NotOurFile
        // sortedBy is stable, so categories with equal sortOrder keep their file order.
        return Result.Ok(Bundle(categories.sortedBy { it.sortOrder }, notes))
    }

    private fun noteFrom(memo: JsonObject, fallbackTitle: String): Note {
        val title = memo.str("title").trim().ifEmpty { fallbackTitle }
        // Strokes left with no valid points are dropped before fitting, so they cannot affect the
        // bounding box.
        val strokes = memo.arr("strokes").objects().map { s ->
            Stroke(
                points = s.arr("points").points(),
                colorHex = s.str("colorHex").removePrefix("#").ifEmpty { penPalette.first() },
                width = s.dbl("width", default = 6.0).toFloat(),
            )
        }.filter { it.points.isNotEmpty() }

        return Note(
            title = title,
            strokeData = StrokeCodec.encode(fitToCanvas(strokes)),
            updatedAt = memo.epochOrNull("updatedAt") ?: System.currentTimeMillis(),
        )
    }

    /**
     * Moves the sketch to the top-left corner of the page and scales it down so it fits.
     * Shrink only — a small sketch stays small, it is not blown up to fill the page.
     */
    private fun fitToCanvas(strokes: List<Stroke>): List<Stroke> {
        // Worked example: points spanning 1800 wide by 650 high give 900/1800 = 0.5 and 1300/650 =
        // 2. The smaller value, 0.5, stays under the cap of 1. The leftmost point then lands at x
        // = 24.
        val all = strokes.flatMap { it.points }
        if (all.isEmpty()) return strokes

        val minX = all.minOf { it.x }
        val minY = all.minOf { it.y }
        val width = all.maxOf { it.x } - minX
        val height = all.maxOf { it.y } - minY

        // coerceAtLeast(1f) keeps a single dot or a straight line from dividing by zero.
        val fit = minOf(
            1f,
            minOf(
                CANVAS_WIDTH / width.coerceAtLeast(1f),
                CANVAS_HEIGHT / height.coerceAtLeast(1f),
            ),
        )

        // Stroke width is scaled by the same factor, so lines thin out as the sketch shrinks.
        return strokes.map { s ->
            s.copy(
                points = s.points.map { p ->
                    Offset((p.x - minX) * fit + CANVAS_MARGIN, (p.y - minY) * fit + CANVAS_MARGIN)
                },
                width = s.width * fit,
            )
        }
    }

    /**
     * The legacy `weekdays` value maps to [RepeatRule.WEEKDAY]; a known key is kept as is,
     * and anything else does not repeat.
     */
    private fun repeatRuleOf(raw: String): String = when (raw) {
        "weekdays" -> RepeatRule.WEEKDAY.key
        else -> RepeatRule.entries.firstOrNull { it.key == raw }?.key ?: RepeatRule.NONE.key
    }

    /**
     * Null when the key is absent or holds an object or array; a JSON null is still a
     * JsonPrimitive and passes through.
     */
    private fun JsonObject.prim(key: String) = this[key] as? JsonPrimitive

    /**
     * A JSON null gives ""; a number gives its text, so 5 reads as "5".
     */
    private fun JsonObject.str(key: String): String = prim(key)?.contentOrNull ?: ""

    private fun JsonObject.bool(key: String): Boolean = prim(key)?.booleanOrNull ?: false

    /**
     * Tries an integer first, then truncates a double, so 3.7 reads as 3. Anything else gives 0.
     */
    private fun JsonObject.int(key: String): Int =
        prim(key)?.intOrNull ?: prim(key)?.doubleOrNull?.toInt() ?: 0

    private fun JsonObject.dbl(key: String, default: Double = 0.0): Double =
        prim(key)?.doubleOrNull ?: default

    private fun JsonObject.arr(key: String): JsonArray? = this[key] as? JsonArray

    private fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

    /**
     * Non-object elements are skipped, and a missing array gives an empty list.
     */
    private fun JsonArray?.objects(): List<JsonObject> = this?.mapNotNull { it as? JsonObject } ?: emptyList()

    private fun JsonObject.epochOrNull(key: String): Long? {
        val stamp = str(key)
        // Both a JSON null and the literal text "null" count as absent; text that Instant.parse
        // rejects also gives null.
        if (stamp.isEmpty() || stamp == "null") return null
        return runCatching { Instant.parse(stamp).toEpochMilli() }.getOrNull()
    }

    /**
     * Each point is an [x, y] array. Extra elements are ignored, and pairs that are too short or
     * hold no numbers are skipped.
     */
    private fun JsonArray?.points(): List<Offset> {
        if (this == null) return emptyList()
        val out = ArrayList<Offset>()
        for (pair in this) {
            val xy = pair as? JsonArray ?: continue
            if (xy.size >= 2) {
                val x = xy[0].jsonPrimitive.doubleOrNull ?: continue
                val y = xy[1].jsonPrimitive.doubleOrNull ?: continue
                out += Offset(x.toFloat(), y.toFloat())
            }
        }
        return out
    }

    /**
     * Target page size in the same units as stroke points; the margin is added after scaling, on
     * both axes.
     */
    private const val CANVAS_WIDTH = 900f
    private const val CANVAS_HEIGHT = 1300f
    private const val CANVAS_MARGIN = 24f
}
