package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import com.zalnerix.todaytodo.sync.CloudSync
import com.zalnerix.todaytodo.sync.ShareApi

class TodoViewModel(private val dao: TodoDao, private val sync: CloudSync) : ViewModel() {

    private suspend fun takeAdds(category: Category, adds: List<ShareApi.Added>): List<String> {
        if (adds.isEmpty()) return emptyList()
        val existing = dao.allTasks().map { it.uuid.uppercase() }.toSet()
        val consumed = mutableListOf<String>()
        for (add in adds) {
            // A whitespace-only title trims to empty and is skipped below.
            val text = add.title.trim().take(300)
            val uuid = add.id.uppercase()
            // uuid 기준 멱등: 이미 있는 uuid나 빈 제목은 삽입하지 않지만 소비 목록에는 넣는다.
            if (uuid in existing || text.isEmpty()) { consumed.add(add.id); continue }
            dao.insert(
                Task(
                    categoryId = category.id,
                    title = text,
                    uuid = add.id.uppercase(),
                ),
            )
            consumed.add(add.id)
        }
        sync.requestPush()
        // The notice lists every received add, including ones skipped as duplicates or empty.
        SharePush.localNotifier?.invoke(
            SharePushText.title(category.name),
            SharePushText.body(adds.map { it.title to it.by }),
        )
        // Ids are returned as received, not uppercased.
        return consumed
    }

    /** 서버 체크 상태 양방향 반영: done=true는 미완료 TODO를 완료, false는 완료를 해제한다.
     *  하위 항목 키("TODO/하위")는 하위 항목의 done을 맞추고 TODO를 갱신한다.
     *  이 기기에 없는(아직 안 받은) TODO나 하위 항목은 건너뛴다. */
    private suspend fun applyChecks(category: Category, checks: List<ShareApi.Check>): List<ShareApi.Check> {
        if (checks.isEmpty()) return emptyList()
        val todos = dao.allTasks().filter { it.categoryId == category.id }
        val subs = dao.allSubtasks()
        for (c in checks) {
            val parts = c.key.split("/")
            val task = todos.firstOrNull { it.uuid.equals(parts[0], true) } ?: continue // 미수신
            if (parts.size == 2) {
                val sub = subs.firstOrNull { it.taskId == task.id && it.uuid.equals(parts[1], true) } ?: continue
                dao.update(sub.copy(done = c.done)); dao.update(task.touched())
            } else {
                when {
                    // join waits for the toggle to finish before the next check and the push.
                    c.done && !task.isCompleted -> toggle(task).join()
                    !c.done && task.isCompleted -> dao.update(task.copy(isCompleted = false, completedAt = null).touched())
                }
            }
        }
        sync.requestPush(); return checks
    }
}
