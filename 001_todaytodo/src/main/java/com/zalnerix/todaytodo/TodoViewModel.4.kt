package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class TodoViewModel(
    val dao: TodoDao,
) : ViewModel() {

    /** 카테고리의 미완료 할일 + 최근 7일 내 완료 항목(최대 150개)을 공유 payload로 만든다.
     *  ack: null이면 "ack" 배열을 싣지 않는다.
     *  ackAdds: 비어 있으면 "ackAdds" 배열을 싣지 않는다. */
    private suspend fun sharePayload(
        category: Category,
        ack: List<ShareApi.Check>?,
        ackAdds: List<String> = emptyList(),
    ): JsonObject {
        val all = dao.allTasks().filter { it.categoryId == category.id }
            .sortedWith(compareBy<Task> { it.sortOrder }.thenByDescending { it.id })
        val subs: Map<Long, List<Subtask>> = dao.allSubtasks().groupBy { it.taskId }
        val now = System.currentTimeMillis()
        val week = 7 * 24 * 60 * 60 * 1000L
        // open: 핀 우선 → 기존 순. done: 최근 완료순. done은 open 뒤에 붙인다.
        val open = all.filter { !it.isCompleted }
        // A completed task with no completedAt counts as 0 and never falls in the window. The
        // window is 604,800,000 ms (7 days).
        val done = all.filter { it.isCompleted && (it.completedAt ?: 0) > now - week }
            .sortedByDescending { it.completedAt }
        // The 150 cap applies after done items are appended, so recent completions are dropped
        // first; 150 or more open tasks leave no done items at all.
        val ordered = (open.filter { it.isPinned } + open.filter { !it.isPinned } + done).take(150)
        return buildJsonObject {
            put("name", category.name)
            // Exactly one leading "#" results either way: "ff0000" and "#ff0000" both become
            // "#ff0000".
            put("color", "#" + category.colorHex.removePrefix("#"))
            putJsonArray("tasks") {                  // 배열 = 순서 보존
                for (t in ordered) {
                    add(buildJsonObject {
                        put("stableId", t.uuid)
                        put("title", t.title)
                        put("done", t.isCompleted)
                        // Null timestamps are sent as 0 here and for dueAt and alarmAt.
                        put("at", t.completedAt ?: 0L)
                        put("dueAt", t.dueAt ?: 0L)
                        put("alarmAt", t.alarmAt ?: 0L)    // 미설정 0
                        put("pinned", t.isPinned)
                        // 세부 체크리스트(순서 보존).
                        val s = subs[t.id].orEmpty()
                        if (s.isNotEmpty()) putJsonArray("subtasks") {
                            for (x in s) add(buildJsonObject {
                                put("title", x.title); put("done", x.isCompleted); put("order", x.sortOrder)
                            })
                        }
                    })
                }
            }
            if (ack != null) putJsonArray("ack") { for (a in ack) add(buildJsonObject { put("stableId", a.id); put("done", a.done) }) }
            if (ackAdds.isNotEmpty()) putJsonArray("ackAdds") { for (id in ackAdds) add(id) }
        }
    }

    /** 노트 저장: 없으면 생성, 있으면 같은 문서를 갱신. */
    fun saveNote(uuid: String, title: String, strokes: List<Stroke>) = viewModelScope.launch {
        val existing = dao.noteByUuid(uuid)
        val noteId = if (existing == null) {
            dao.insertNote(Note(title = title, uuid = uuid))
        } else {
            dao.updateNote(existing.copy(title = title))
            existing.id
        }
        // Each stroke's noteId is overwritten, so every stroke attaches to this note.
        strokes.forEach { dao.upsertTextStroke(it.copy(noteId = noteId)) }
    }

    fun delete(note: Note) = viewModelScope.launch { dao.deleteNote(note) }

    // ── 서브태스크(할일 세부 체크리스트) ──
    // 부모 할일의 변경 시각을 갱신하고 changed()로 변경을 알린다.
    private suspend fun touchParent(taskId: Long) {
        // A missing parent is skipped, but changed() still runs.
        dao.taskById(taskId)?.let { dao.update(touched(it)) }
        changed()
    }

    fun addSubtask(taskId: Long, title: String) = viewModelScope.launch {
        // The new sortOrder equals the count of existing siblings, e.g. 3 siblings give 3, placing
        // it last.
        val order = subtasks.value.count { it.taskId == taskId }   // 같은 부모 내 가장 아래
        dao.insert(Subtask(taskId = taskId, title = title.trim(), sortOrder = order))
        touchParent(taskId)
    }

    fun toggle(subtask: Subtask) = viewModelScope.launch {
        dao.update(subtask.copy(isCompleted = !subtask.isCompleted))
        touchParent(subtask.taskId)
    }

}
