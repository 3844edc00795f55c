package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 내가 받은(Shared with me) 공유 목록.
 *
 * 내 DB가 아니다 — 서버의 스냅샷을 읽고, 체크한 것만 서버에 반영한다. 그래서 기기에 남기는 식별자는
 * share code뿐이고, 이름·색·할 일은 서버에서 꺼내 온다.
 * 목록(entries)만 기기에 저장해 두고, 각 항목의 상태는 받아 올 때 채워진다.
 */
object ReceivedShares {
    private const val KEY = "receivedShares.v1"
    private const val NAME_KEY = "receivedShares.checkerName"

    @Serializable
    data class Entry(val code: String, val name: String, val color: String)

    /** 코드별 화면용 상태. */
    sealed interface State {
        data object Loading : State
        data class Ready(val list: ShareApi.SharedList) : State
        /** 목록이 사라졌을 때. 저장하지 않는다. */
        data object Gone : State
        data object Failed : State
    }

    private val json = Json { ignoreUnknownKeys = true }
    private var prefs: KeyValueStore? = null

    private val _entries = MutableStateFlow<List<Entry>>(emptyList())
    val entries: StateFlow<List<Entry>> = _entries.asStateFlow()

    private val _states = MutableStateFlow<Map<String, State>>(emptyMap())
    val states: StateFlow<Map<String, State>> = _states.asStateFlow()

    /** 링크로 들어와 아직 처리되지 않은 share code. */
    val pendingLink = MutableStateFlow<String?>(null)

    /** 체크할 때 함께 보내는 이름 — 기기에 저장되고 20자로 잘린다. */
    var checkerName: String = ""
        set(value) {
            field = value.take(20)
            prefs?.putString(NAME_KEY, field)
        }

    fun attach(store: KeyValueStore) {
        // Only the first store is used; later calls do nothing.
        if (prefs != null) return
        prefs = store
        // Assigned after prefs is set, so the setter writes the trimmed name back to the store.
        checkerName = store.getString(NAME_KEY, "")
        // Stored JSON that can't be read gives an empty list instead of an error.
        _entries.value = runCatching<List<Entry>> {
            json.decodeFromString(ListSerializer(Entry.serializer()), store.getString(KEY, "[]"))
        }.getOrElse { emptyList() }
    }

    fun isAttached(code: String): Boolean = _entries.value.any { it.code == code }

    /** 받아온 스냅샷이 그 자리에서 목록이 된다 — 서버에 쓰지 않는다. */
    fun add(code: String, list: ShareApi.SharedList) {
        val entry = Entry(code, list.name, list.color)
        // A code that is already listed replaces its entry in place and keeps its position.
        _entries.update { old ->
            if (old.any { it.code == code }) old.map { if (it.code == code) entry else it } else old + entry
        }
        save()
    }

    fun remove(code: String) {
        _entries.update { it.filterNot { entry -> entry.code == code } }
        _states.update { it - code }
        save()
        // 목록에서 빠졌다면 앞으로 푸시를 받을 이유도 없다.
        CoroutineScope(Dispatchers.IO).launch { SharePush.unregister(code) }
    }

    /** 서버에서 최신 스냅샷을 받아 온다. 만료와 일시적 실패를 구분해 상태로 남긴다. */
    suspend fun fetch(code: String): State {
        // Loading is set only when nothing is known yet, so a refresh keeps showing the previous
        // Ready, Gone or Failed state until the answer arrives.
        if (_states.value[code] == null) _states.update { it + (code to State.Loading) }
        // Taken before the request. On the first fetch there is no earlier snapshot, so nothing is
        // notified.
        val before = (_states.value[code] as? State.Ready)?.list
        val next = when (val v = ShareApi.view(code)) {
            is ShareApi.View.Ok -> State.Ready(v.list)
            ShareApi.View.Gone -> State.Gone
            // 일시적 실패는 아는 게 있으면 그걸 유지한다.
            ShareApi.View.Failed -> (_states.value[code] as? State.Ready) ?: State.Failed
        }
        if (_states.value[code] != next) _states.update { it + (code to next) }
        // 전에 받은 스냅샷에 없던, 내가 넣지 않은 미완료 할 일만 알린다.
        val notify = SharePush.localNotifier
        // Skips notifying if the entry was removed while the request was running.
        if (notify != null && before != null && next is State.Ready && _entries.value.any { it.code == code }) {
            val seen = before.tasks.map { it.id }.toSet()
            // A task counts as new only if it is still open, was missing from the previous
            // snapshot and was not added from this device.
            val fresh = next.list.tasks.filter { !it.done && it.id !in seen && it.id !in mine }
            if (fresh.isNotEmpty())
                notify(SharePushText.title(next.list.name),
                    SharePushText.body(fresh.map { it.title to it.added }))
        }
        // 이름·색이 바뀌었으면 목록의 라벨도 따라온다.
        (next as? State.Ready)?.let { ready ->
            _entries.value.firstOrNull { it.code == code }?.let { e ->
                if (e.name != ready.list.name || e.color != ready.list.color) add(code, ready.list)
            }
        }
        return next
    }

    /** 아는 목록을 전부 새로고침한다. */
    suspend fun refreshAttached() {
        _entries.value.forEach { fetch(it.code) }
    }

    /** 받은 목록의 할 일/소항목을 체크 — 서버에 보낸 뒤 돌아온 최신 스냅샷을 들인다. */
    suspend fun toggle(code: String, taskId: String, subId: String? = null) {
        val cur = (_states.value[code] as? State.Ready)?.list ?: return
        val target = cur.tasks.firstOrNull { it.id == taskId } ?: return
        val done = if (subId != null) {
            // A subtask id that isn't found counts as not done, so the toggle marks it done.
            !(target.sub.firstOrNull { it.id == subId }?.done ?: false)
        } else !target.done
        // 낙관 업데이트 — 응답이 오면 서버의 상태로 맞바꾼다.
        val optimistic = cur.copy(tasks = cur.tasks.map { t ->
            if (t.id != taskId) t
            else if (subId != null) t.copy(sub = t.sub.map { if (it.id == subId) it.copy(done = done) else it })
            else t.copy(done = done, checkerName = if (done) checkerName else "")
        })
        _states.update { it + (code to State.Ready(optimistic)) }
        // If the check returns null, the optimistic state stays as it is.
        ShareApi.check(code, taskId, subId, done, checkerName)?.let { fresh ->
            _states.update { it + (code to State.Ready(fresh)) }
        }
    }

    /** 받은 목록에 할 일을 추가한다 — 돌아온 스냅샷이 답이다.
     *  닫힌 목록이면 [ShareApi.AddResult.Closed]를 돌려준다. */
    suspend fun addTask(code: String, title: String): ShareApi.AddResult {
        // A blank title is rejected here and never sent to the server.
        if (title.isBlank()) return ShareApi.AddResult.Failed
        val result = ShareApi.add(code, title, checkerName, SharePush.token)
        when (result) {
            is ShareApi.AddResult.Added -> {
                // 내가 넣은 카드의 id를 적어 두어 새 카드 알림에서 뺀다.
                result.list.adds.lastOrNull()?.id?.let(mine::add)
                _states.update { it + (code to State.Ready(result.list)) }
            }
            ShareApi.AddResult.Closed ->
                // 닫혔음이 확인됐으니 로컬 스냅샷에도 반영한다.
                (_states.value[code] as? State.Ready)?.let { cur ->
                    _states.update { it + (code to State.Ready(cur.list.copy(open = false))) }
                }
            else -> { /* 화면은 그대로 둔다 */ }
        }
        return result
    }

    /** 내가 넣은 카드의 id — 새 카드 알림에서 뺀다. */
    private val mine = Collections.synchronizedSet(mutableSetOf<String>())

    private fun save() {
        prefs?.putString(KEY, json.encodeToString(ListSerializer(Entry.serializer()), _entries.value))
    }
}
