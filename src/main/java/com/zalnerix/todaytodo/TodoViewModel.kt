/*
 * Holds the app's screen state and turns user actions into DAO writes, reminder calls and sync
 * requests. Lists come from DAO flows turned into StateFlows on viewModelScope. Editing actions
 * launch a coroutine that writes through the DAO and usually marks rows dirty with a fresh
 * updatedAt via touched(). They then call changed(), which asks CloudSync to push and, when
 * shareAllowed is set, schedules a delayed shareSync. Sharing links a category to a share page:
 * shareCreate makes the page, and shareSync reads each page, takes in visitors' added tasks and
 * check changes, and puts back a payload built by sharePayload.
 */
package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnerix.todaytodo.sync.CloudSync
import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class TodoViewModel(internal val dao: TodoDao, internal val reminders: ReminderScheduler, val sync: CloudSync) : ViewModel() {

    /**
     * Share codes whose add permission shareLapsed has already closed. shareSync empties the set
     * at its start, so a later shareLapsed closes every page again.
     */
    private val closedForLapse = mutableSetOf<String>()

    init {
        // Sync starts once per instance, at construction, on the same scope as every coroutine
        // launched below.
        sync.start(viewModelScope)
    }

    /**
     * A null initial value tells "not loaded yet" apart from "no categories". WhileSubscribed
     * keeps the DAO query alive for 5 seconds after the last collector leaves.
     */
    val categories = dao.categories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    /**
     * tasks.value is only as fresh as the last collection. Before anything collects it, the value
     * is the initial empty list, and deleteCategory and move read it directly.
     */
    val tasks = dao.tasks().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    /** Open tasks, pinned first, otherwise in the DAO's order. */
    val openTasks = flow { tasks.collect(OpenTasksFirstCollector(this)) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val completedCount = flow { tasks.collect(DoneCountCollector(this)) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    val doneTasks = flow { tasks.collect(DoneTasksCollector(this)) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val notes = dao.notes().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // 공유 허가 여부
    var shareAllowed = false

    /**
     * The pending delayed share run. scheduleShare replaces it on each change.
     */
    private var shareJob: Job? = null
    /**
     * Guards against overlapping shareSync runs. The finally block in shareSync always resets it.
     */
    private var shareRunning = false
    /**
     * For each share code, the tasks array as JSON text from the last successful put. shareSync
     * uses it to skip uploads that would change nothing.
     */
    internal val lastShared = mutableMapOf<String, String>()

    /**
     * For each share code, the allowAdd flag last read from its page. It changes only when a fetch
     * reports a different value.
     */
    internal val _allowAdd = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val allowAdd: StateFlow<Map<String, Boolean>> = _allowAdd.asStateFlow()

    // 고친 항목은 동기화 대기로 표시하고 수정 시각을 남긴다
    private fun Task.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    private fun Category.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    /**
     * Internal wrappers give other code in the module access to the private touched() extensions.
     */
    internal fun touched(task: Task) = task.touched()

    internal fun touched(category: Category) = category.touched()

    /**
     * The share step does nothing while shareAllowed is false. The push request is made either
     * way.
     */
    internal fun changed() {
        sync.requestPush()
        scheduleShare()
    }

    /**
     * For example, a category named Home and the url u give "「Home」", a line break, then u.
     */
    fun shareMessage(category: Category, url: String): String = "「${category.name}」\n$url"

    /**
     * The limit counts every category that already has a shareCode. The payload is built with ack
     * null, so it carries no ack array. The category stores the code and key only after the server
     * returns a code. touched() marks the row dirty so the cloud copy carries them.
     */
    fun shareCreate(category: Category, onResult: (ShareResult) -> Unit) = viewModelScope.launch {
        // 이미 공유 중인 카테고리가 둘 이상이면 새로 만들지 않는다
        if (dao.allCategories().count { it.shareCode != null } >= 2) {
            onResult(ShareResult.Limit)
            return@launch
        }
        // The key is made locally and sent with the payload. The server answers with the code, or
        // null on failure.
        val key = ShareApi.newKey()
        val code = ShareApi.create(key, sharePayload(category, null))
        if (code == null) {
            onResult(ShareResult.Failed)
            return@launch
        }
        dao.update(category.copy(shareCode = code, shareKey = key).touched())
        sync.requestPush()
        onResult(ShareResult.Created(ShareApi.link(code)))
    }

    private fun scheduleShare() {
        if (!shareAllowed) return
        // Cancelling the previous job restarts the 2-second wait. Calls at 0 s, 1 s and 1.5 s lead
        // to one shareSync at about 3.5 s. If cancellation reaches a shareSync that is already
        // suspended, its finally block still clears shareRunning.
        shareJob?.cancel()
        // 잇단 변경을 2초 동안 모았다가 한 번만 공유를 맞춘다
        shareJob = viewModelScope.launch {
            delay(2000)
            shareSync()
        }
    }

    suspend fun pushSync() {
        // Passes one code-key pair per category that has both values. Categories missing either
        // are left out.
        SharePush.sync(dao.allCategories().mapNotNull { c ->
            c.shareCode?.let { code -> c.shareKey?.let { code to it } }
        })
    }

    // 공유 중인 카테고리마다 받기를 닫는다. 이미 닫은 코드는 건너뛴다.
    suspend fun shareLapsed() {
        // Filtering on both fields makes the !! on the next lines hold.
        for (category in dao.allCategories().filter { it.shareCode != null && it.shareKey != null }) {
            val code = category.shareCode!!
            if (code in closedForLapse) continue
            // A null result leaves the code out of closedForLapse, so the next call tries that
            // page again.
            if (ShareApi.setAllowAdd(code, category.shareKey!!, false) != null) {
                closedForLapse.add(code)
            }
        }
    }

    // 공유 중인 카테고리마다 공유 페이지를 불러와 목록을 맞추고, 바뀐 것이 있으면 올린다.
    suspend fun shareSync() {
        if (!shareAllowed || shareRunning) return
        shareRunning = true
        // A full sync reopens the way for shareLapsed to close each page once more.
        closedForLapse.clear()
        try {
            for (category in dao.allCategories().filter { it.shareCode != null && it.shareKey != null }) {
                val code = category.shareCode!!
                val key = category.shareKey!!
                // Stays empty unless the page reports adds. It is sent back as ackAdds.
                var added: List<String> = emptyList()
                when (val fetched = ShareApi.fetch(code)) {
                    // 공유 페이지가 사라졌으면 카테고리의 공유 정보를 지운다.
                    is ShareApi.Fetch.Gone -> {
                        // Clears the share fields without touched(), so dirty and updatedAt keep
                        // their previous values.
                        dao.update(category.copy(shareCode = null, shareKey = null))
                        continue
                    }
                    is ShareApi.Fetch.Failed -> continue
                    is ShareApi.Fetch.Ok -> {
                        if (_allowAdd.value[code] != fetched.allowAdd) {
                            _allowAdd.update { it + (code to fetched.allowAdd) }
                        }
                        if (fetched.hasAdds) {
                            // claim hands over the pending adds. takeAdds returns the ids it
                            // consumed, including ones it skipped.
                            added = takeAdds(category, ShareApi.claim(code, key))
                        }
                        // Returns the checks unchanged, or an empty list. They go back to the page
                        // as the ack array.
                        val acks = applyChecks(category, fetched.checks)
                        // Built after adds and checks are applied, so the upload already reflects
                        // them.
                        val payload = sharePayload(category, acks, added)
                        // Only the tasks array is compared. The name, color and ack arrays do not
                        // affect the skip test below.
                        val content = payload["tasks"].toString()
                        // 받은 것도 없고 내용도 그대로면 올리지 않는다.
                        if (acks.isEmpty() && added.isEmpty() && lastShared[code] == content) continue
                        // A failed put leaves lastShared unchanged, so the next run sends the
                        // content again.
                        if (ShareApi.put(code, key, payload)) {
                            lastShared[code] = content
                        }
                    }
                }
            }
        } finally {
            shareRunning = false
        }
    }


    /**
     * Converts a page's added entries into tasks of this category. Only the ids it consumed are
     * returned.
     */
    private suspend fun takeAdds(category: Category, adds: List<ShareApi.Added>): List<String> {
        if (adds.isEmpty()) return emptyList()
        // Holds uppercase uuids from every category, so an id already used anywhere is not
        // inserted again.
        val existing = dao.allTasks().map { it.uuid.uppercase() }.toSet()
        val consumed = mutableListOf<String>()
        for (add in adds) {
            // Titles are trimmed and capped at 300 characters. For example, an add with id "ab-1"
            // and title "  Milk " is inserted with uuid "AB-1" and title "Milk", and "ab-1" is
            // consumed.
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
        // The notification lists every add's raw title and author, including adds that were
        // skipped above.
        SharePush.localNotifier?.invoke(
            SharePushText.title(category.name),
            SharePushText.body(adds.map { it.title to it.by }),
        )
        return consumed
    }

    /** 서버 체크 상태 양방향 반영: done=true는 미완료 TODO를 완료, false는 완료를 해제한다.
     *  하위 항목 키("TODO/하위")는 하위 항목의 done을 맞추고 TODO를 갱신한다.
     *  이 기기에 없는(아직 안 받은) TODO나 하위 항목은 건너뛴다. */
    private suspend fun applyChecks(category: Category, checks: List<ShareApi.Check>): List<ShareApi.Check> {
        // An empty list means no DAO reads and no push request.
        if (checks.isEmpty()) return emptyList()
        val todos = dao.allTasks().filter { it.categoryId == category.id }
        val subs = dao.allSubtasks()
        for (c in checks) {
            // A key "T1/S1" splits into task "T1" and subtask "S1". A key with no slash targets
            // the task itself. Task and subtask ids are matched ignoring case.
            val parts = c.key.split("/")
            // Only tasks of this category are searched.
            val task = todos.firstOrNull { it.uuid.equals(parts[0], true) } ?: continue // 미수신
            if (parts.size == 2) {
                val sub = subs.firstOrNull { it.taskId == task.id && it.uuid.equals(parts[1], true) } ?: continue
                dao.update(sub.copy(isCompleted = c.done)); dao.update(task.touched())
            } else {
                when {
                    // Completion goes through toggle, and join waits for it so later steps see the
                    // result. Un-completing is written here directly, with completedAt cleared.
                    c.done && !task.isCompleted -> toggle(task).join()
                    !c.done && task.isCompleted -> dao.update(task.copy(isCompleted = false, completedAt = null).touched())
                }
            }
        }
        // Every check is returned, including ones skipped for a missing task, so all of them are
        // acknowledged.
        sync.requestPush(); return checks
    }


    /** 카테고리의 미완료 할일 + 최근 7일 내 완료 항목(최대 150개)을 공유 payload로 만든다.
     *  ack: null이면 "ack" 배열을 싣지 않는다.
     *  ackAdds: 비어 있으면 "ackAdds" 배열을 싣지 않는다. */
    private suspend fun sharePayload(
        category: Category,
        ack: List<ShareApi.Check>?,
        ackAdds: List<String> = emptyList(),
    ): JsonObject {
        // Sorted by sortOrder ascending, with ties broken by higher id first.
        val all = dao.allTasks().filter { it.categoryId == category.id }
            .sortedWith(compareBy<Task> { it.sortOrder }.thenByDescending { it.id })
        val subs: Map<Long, List<Subtask>> = dao.allSubtasks().groupBy { it.taskId }
        val now = System.currentTimeMillis()
        // One week in milliseconds: 604,800,000.
        val week = 7 * 24 * 60 * 60 * 1000L
        // open: 핀 우선 → 기존 순. done: 최근 완료순. done은 open 뒤에 붙인다.
        val open = all.filter { !it.isCompleted }
        // A null completedAt counts as 0, so such a task is always left out. A task completed 8
        // days ago is dropped.
        val done = all.filter { it.isCompleted && (it.completedAt ?: 0) > now - week }
            .sortedByDescending { it.completedAt }
        // The cap applies after concatenation, so open tasks fill the list first. For example, 140
        // open and 20 recent done tasks send all 140 open and the 10 newest done.
        val ordered = (open.filter { it.isPinned } + open.filter { !it.isPinned } + done).take(150)
        return buildJsonObject {
            put("name", category.name)
            // Both "7357D9" and "#7357D9" become "#7357D9".
            put("color", "#" + category.colorHex.removePrefix("#"))
            putJsonArray("tasks") { taskArray(ordered, subs, this) }  // 배열 = 순서 보존
            if (ack != null) putJsonArray("ack") { sharePayloadAcks(ack) }
            if (ackAdds.isNotEmpty()) putJsonArray("ackAdds") { sharePayloadAckAdds(ackAdds) }
        }
    }

    /** 노트 저장: 없으면 생성, 있으면 같은 문서를 갱신. */
    fun saveNote(uuid: String, title: String, strokes: List<Stroke>) = viewModelScope.launch {
        saveNoteInternal(strokes, uuid, title)
    }

    fun delete(note: Note) = viewModelScope.launch { deleteInternal(note) }

    // ── 서브태스크(할일 세부 체크리스트) ──
    // 부모 할일의 변경 시각을 갱신하고 changed()로 변경을 알린다.
    private suspend fun touchParent(taskId: Long) {
        // A task id not found still leads to changed().
        dao.taskById(taskId)?.let { dao.update(touched(it)) }
        changed()
    }

    fun addSubtask(taskId: Long, title: String) = viewModelScope.launch {
        // This reads the eager subtasks flow. With sortOrders 0, 1 and 2 under one parent, the new
        // subtask gets 3.
        val order = subtasks.value.count { it.taskId == taskId }   // 같은 부모 내 가장 아래
        dao.insert(Subtask(taskId = taskId, title = title.trim(), sortOrder = order))
        touchParent(taskId)
    }

    fun toggle(subtask: Subtask) = viewModelScope.launch {
        dao.update(subtask.copy(isCompleted = !subtask.isCompleted))
        touchParent(subtask.taskId)
    }

    /**
     * Eagerly, unlike the other flows, so subtasks.value is loaded even when no screen collects
     * it. addSubtask relies on this.
     */
    val subtasks = dao.subtasks().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun delete(subtask: Subtask) = viewModelScope.launch {
        dao.delete(subtask)
        touchParent(subtask.taskId)
    }

    /** 추가된 카테고리에는 팔레트 색을 순서대로 돌아가며 부여한다. */
    fun addCategory(name: String) = viewModelScope.launch {
        // The palette index wraps around. If the palette held 6 colors, the category with order 6
        // would get color 0 again.
        val order = dao.categoryCount()
        dao.insert(
            Category(
                name = name.trim(),
                colorHex = categoryPalette[order % categoryPalette.size],
                sortOrder = order
            )
        )
        changed()
    }

    fun rename(category: Category, name: String) = viewModelScope.launch {
        dao.update(category.copy(name = name.trim()).touched())
        changed()
    }

    fun recolor(category: Category, colorHex: String) = viewModelScope.launch {
        dao.update(category.copy(colorHex = colorHex).touched())
        changed()
    }

    fun deleteCategory(category: Category) = viewModelScope.launch {
        // 알림·서브태스크를 정리하고, 레코드 이름이 있는 행은 삭제 대기열에 올려 둔다.
        tasks.value.filter { it.categoryId == category.id }.forEach { task ->
            reminders.cancel(task.id)
            // Subtasks and pending deletes are handled per task before the tasks themselves are
            // removed in one call below.
            dao.deleteSubtasks(task.id)
            task.recordName?.let { dao.insert(PendingDelete(it)) }
        }
        dao.deleteTasks(category.id)
        // The category's own record is queued the same way before its row goes.
        category.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(category)
        changed()
    }

    fun addTask(
        categoryId: Long,
        title: String,
        dueDate: Long?,
        repeatRule: String = RepeatRule.NONE.key,
        subtasks: List<SubtaskDraft> = emptyList()
    ) = viewModelScope.launch {
        addTaskInternal(categoryId, title, dueDate, repeatRule, subtasks)
    }

    fun saveTask(
        task: Task,
        title: String,
        categoryId: Long,
        dueDate: Long?,
        repeatRule: String,
        subtasks: List<SubtaskDraft>,
        pinned: Boolean = task.isPinned
    ) = viewModelScope.launch {
        saveTaskBody(task, categoryId, title, dueDate, repeatRule, subtasks, pinned)
    }

    fun restore(task: Task) = viewModelScope.launch {
        restoreInternal(task)
    }

    fun moveCategory(from: Int, to: Int): Job =
        viewModelScope.launch {
            // A null list is treated as empty, so any index fails the check below.
            val list = (categories.value ?: emptyList()).toMutableList()
            if (from !in list.indices || to !in list.indices || from == to) return@launch
            // For example, [A,B,C] moved from 0 to 2: removeAt leaves [B,C], then add puts A at
            // index 2, giving [B,C,A]. Only rows whose sortOrder differs from their new index are
            // written.
            list.add(to, list.removeAt(from))
            list.forEachIndexed { index, category ->
                if (category.sortOrder != index) {
                    dao.update(category.copy(sortOrder = index).touched())
                }
            }
            changed()
        }

    fun reorder(categoryId: Long, from: Int, to: Int): Job =
        viewModelScope.launch {
            // Indices refer to the open tasks of this category only. Completed tasks keep their
            // sortOrder.
            val list = openTasks.value.filter { it.categoryId == categoryId }.toMutableList()
            if (from !in list.indices || to !in list.indices || from == to) return@launch
            list.add(to, list.removeAt(from))
            // Every open task gets sortOrder index × 10 (0, 10, 20 …). The gaps leave room for
            // move() to place a task before the first one.
            dao.updateAll(list.mapIndexed { index, task ->
                task.copy(sortOrder = index * 10.0).touched()
            })
            changed()
        }

    /**
     * Returns the Job so callers such as applyChecks can join it.
     */
    fun toggle(task: Task): Job =
        viewModelScope.launch { toggleTask(task) }

    internal fun nextDueDate(task: Task): Long? {
        val rule = RepeatRule.of(task.repeatRule)
        // No rule, or no due date, means there is no next date.
        if (rule == RepeatRule.NONE) return null
        val base = task.dueDate ?: return null
        // The calendar uses the default time zone, so days and months follow local dates.
        val calendar = Calendar.getInstance().apply { timeInMillis = base }
        when (rule) {
            RepeatRule.DAILY -> calendar.add(Calendar.DATE, 1)
            // From a Friday, the loop steps over Saturday and Sunday and lands on Monday.
            RepeatRule.WEEKDAY -> {
                // Skip ahead until the date is no longer on a weekend.
                do {
                    calendar.add(Calendar.DATE, 1)
                } while (calendar.get(Calendar.DAY_OF_WEEK).let { it == Calendar.SATURDAY || it == Calendar.SUNDAY })
            }
            RepeatRule.WEEKLY -> calendar.add(Calendar.DATE, 7)
            // Calendar clamps the day, so January 31 becomes the last day of February.
            RepeatRule.MONTHLY -> calendar.add(Calendar.MONTH, 1)
            RepeatRule.YEARLY -> calendar.add(Calendar.YEAR, 1)
            // Cannot be reached, because of the early return for NONE above.
            RepeatRule.NONE -> return null
        }
        return calendar.timeInMillis
    }

    /** Queues deletions for every recorded item, wipes the local store, then restores from [bundle]. */
    fun importReplacing(bundle: TodoImport.Bundle, onDone: () -> Unit): Job =
        viewModelScope.launch {
            // 1) Every recorded item gets a pending delete; task reminders are cancelled.
            val tasks = dao.allTasks()
            for (task in tasks) {
                reminders.cancel(task.id)
                task.recordName?.let { dao.insert(PendingDelete(it)) }
            }
            for (category in dao.allCategories()) {
                category.recordName?.let { dao.insert(PendingDelete(it)) }
            }
            for (note in dao.allNotes()) {
                note.recordName?.let { dao.insert(PendingDelete(it)) }
            }

            // 2) Local: wipe everything.
            dao.deleteAllSubtasks()
            dao.deleteAllTasks()
            dao.deleteAllCategories()
            dao.deleteAllNotes()

            // 3) Re-insert the exported items with new ids, reminders included.
            reminders.ensureChannel()
            // Imported categories get sortOrder 0, 1, 2 … in bundle order. Tasks keep their
            // exported sortOrder.
            var order = 0
            for (pendingCategory in bundle.categories) {
                val categoryId = dao.insert(
                    Category(
                        name = pendingCategory.name,
                        colorHex = pendingCategory.colorHex,
                        sortOrder = order++
                    )
                )
                for (pendingTask in pendingCategory.tasks) {
                    val task = Task(
                        categoryId = categoryId,
                        title = pendingTask.title,
                        dueDate = pendingTask.dueDate,
                        isCompleted = pendingTask.isCompleted,
                        sortOrder = pendingTask.sortOrder,
                        createdAt = pendingTask.createdAt,
                        completedAt = pendingTask.completedAt,
                        repeatRule = pendingTask.repeatRule,
                        isPinned = pendingTask.isPinned
                    )
                    val taskId = dao.insert(task)
                    // Subtask sortOrder comes from each subtask's position in the exported list.
                    pendingTask.subtasks.forEachIndexed { i, sub ->
                        dao.insert(Subtask(taskId = taskId, title = sub.title, isCompleted = sub.isCompleted, sortOrder = i))
                    }
                    if (!pendingTask.isCompleted) {
                        // The copy carries the id assigned by the insert, which the task built
                        // above does not have.
                        reminders.schedule(task.copy(id = taskId))
                    }
                }
            }
            for (note in bundle.notes) {
                dao.insert(note)
            }

            changed()
            // Called once changed() returns, that is, after the push and share requests are made,
            // not after they finish.
            onDone()
        }


    fun move(task: Task, category: Category) = viewModelScope.launch {
        // The minimum includes completed tasks of the target category. Orders 0, 10 and 20 put the
        // moved task at -10. An empty category gives -10.0.
        val order = tasks.value.filter { it.categoryId == category.id }
            .minOfOrNull { it.sortOrder } ?: 0.0
        dao.update(task.copy(categoryId = category.id, sortOrder = order - 10.0).touched())
        changed()
    }

    fun rescheduleAll() = viewModelScope.launch {
        reminders.ensureChannel()
        // Passes every task, completed ones too. importReplacing schedules open tasks only.
        dao.allTasks().forEach { reminders.schedule(it) }
    }

    suspend fun exportJson(quickNote: String): String = TodoExport.build(
        dao.allCategories(),
        dao.allTasks(),
        dao.allSubtasks(),
        dao.allNotes(),
        quickNote,
    )

    suspend fun wipeThisDevice() {
        // Unlike importReplacing, nothing here queues PendingDelete rows. Local rows are removed
        // after sign-out.
        sync.signOut()
        dao.allTasks().forEach { reminders.cancel(it.id) }
        dao.deleteAllSubtasks()
        dao.deleteAllTasks()
        dao.deleteAllCategories()
        dao.deleteAllNotes()
        changed()
    }

    fun delete(task: Task) = viewModelScope.launch {
        reminders.cancel(task.id)
        dao.deleteSubtasks(task.id)
        // The record name is queued before the row is deleted, while it can still be read.
        task.recordName?.let { dao.insert(PendingDelete(it)) }
        dao.delete(task)
        changed()
    }

    private fun taskArray(ordered: List<Task>, subs: Map<Long, List<Subtask>>, builder: JsonArrayBuilder) {
        ordered.forEach { t ->
            builder.addJsonObject {
                put("id", t.uuid.uppercase())
                put("title", t.title)
                // The due time is written as a JSON number and is omitted when there is none.
                t.dueDate?.let { put("due", it.toDouble()) }
                put("done", t.isCompleted)
                put("pinned", t.isPinned)
                putJsonArray("sub") { sharePayloadSubtasks(subs, t) }
            }
        }
    }

    /**
     * The three outcomes shareCreate reports through its callback.
     */
    sealed interface ShareResult {
        data class Created(val url: String) : ShareResult
        data object Limit : ShareResult
        data object Failed : ShareResult
    }

    /**
     * A task missing from subs yields an empty array. Subtasks are written in sortOrder order,
     * and Locale.ROOT keeps uppercased ids the same on every device locale.
     */
    private fun JsonArrayBuilder.sharePayloadSubtasks(subs: Map<Long, List<Subtask>>, task: Task) {
        (subs[task.id] ?: emptyList()).sortedBy { it.sortOrder }.forEach { s ->
            addJsonObject { put("id", s.uuid.uppercase(Locale.ROOT)); put("title", s.title); put("done", s.isCompleted) }
        }
    }

    private fun JsonArrayBuilder.sharePayloadAcks(acks: List<ShareApi.Check>) {
        // Each acknowledged check is sent as {k: key, at: at}.
        acks.forEach { a ->
            addJsonObject { put("k", a.key); put("at", a.at) }
        }
    }

    private fun JsonArrayBuilder.sharePayloadAckAdds(ackAdds: List<String>) {
        // Consumed add ids are sent as plain strings, in the order takeAdds consumed them.
        ackAdds.forEach { add(it) }
    }

    private fun <T : Throwable> rethrow(thrown: Throwable): Nothing {
        throw thrown
    }
}
