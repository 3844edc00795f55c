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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TodoViewModel(private val dao: TodoDao, private val reminders: ReminderScheduler, val sync: CloudSync) : ViewModel() {

    private val closedForLapse = mutableSetOf<String>()

    init {
        sync.start(viewModelScope)
    }

    /**
     * Starts as null rather than an empty list, so "not loaded yet" differs from "no categories".
     */
    val categories = dao.categories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    val tasks = dao.tasks().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    /**
     * Within a week tier, tasks with a due date (dueDateMs > 0) come before undated ones, earliest
     * first, then by weekOrder.
     */
    val openTasks = tasks.map { all ->
        all.filter { !it.done }.sortedWith(compareBy({ it.weekTier }, { if (it.dueDateMs > 0) 0 else 1 }, { it.dueDateMs }, { it.weekOrder }))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val completedCount = tasks.map { list -> list.count { it.done } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    val doneTasks = tasks.map { list -> list.filter { it.done } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val subtasks = dao.subtasks().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val notes = dao.notes().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // 공유 허가 여부
    var shareAllowed = false

    private var shareJob: Job? = null
    private var shareRunning = false
    private val lastShared = mutableMapOf<String, String>()

    private val _allowAdd = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val allowAdd: StateFlow<Map<String, Boolean>> = _allowAdd.asStateFlow()

    // 고친 항목은 동기화 대기로 표시하고 수정 시각을 남긴다
    private fun Task.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    private fun Category.touched() = copy(dirty = true, updatedAt = System.currentTimeMillis())

    private fun changed() {
        sync.requestPush()
        scheduleShare()
    }

    fun shareMessage(category: Category, url: String): String = "「${category.name}」\n$url"

    fun shareCreate(category: Category, onResult: (ShareResult) -> Unit) = viewModelScope.launch {
        // 이미 공유 중인 카테고리가 둘 이상이면 새로 만들지 않는다
        if (dao.allCategories().count { it.shareCode != null } >= 2) {
            onResult(ShareResult.Limit)
            return@launch
        }
        val key = ShareApi.newKey()
        val code = ShareApi.create(key, sharePayload(category, null))
        if (code == null) {
            onResult(ShareResult.Failed)
            return@launch
        }
        // Code and key are saved together, and touched() marks the row for the next push.
        dao.update(category.copy(shareCode = code, shareKey = key).touched())
        sync.requestPush()
        onResult(ShareResult.Created(ShareApi.link(code)))
    }

    fun shareStop(category: Category) = viewModelScope.launch {
        // The remote share is removed before the local fields are cleared.
        category.shareCode?.let { ShareApi.remove(it) }
        dao.update(category.copy(shareCode = null, shareKey = null).touched())
        sync.requestPush()
    }

    private fun scheduleShare() {
        // While sharing is not allowed, a change only requests a cloud push.
        if (!shareAllowed) return
        // Cancelling the pending job restarts the 2-second wait, so five edits within a second
        // lead to a single shareSync call.
        shareJob?.cancel()
        // 잇단 변경을 2초 동안 모았다가 한 번만 공유를 맞춘다
        shareJob = viewModelScope.launch {
            delay(2000)
            shareSync()
        }
    }

    suspend fun pushSync() {
        SharePush.sync(dao.allCategories().mapNotNull { c ->
            c.shareCode?.let { code -> c.shareKey?.let { code to it } }
        })
    }

    fun setAllowAdd(category: Category, on: Boolean, onResult: (Boolean) -> Unit) = viewModelScope.launch {
        val code = category.shareCode
        val key = category.shareKey
        // With no code or key, no remote call is made and the result is false.
        val ok = code != null && key != null && ShareApi.setAllowAdd(code, key, on)
        // Repeating the null check lets code smart-cast to non-null for the map key.
        if (ok && code != null) {
            _allowAdd.value = _allowAdd.value + (code to on)
        }
        onResult(ok)
    }
}
