package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// The share-sync logic of TodoViewModel: a lapse pass that closes adding for shared categories,
// and a sync pass that fetches, reconciles and uploads each shared category. The rest of the
// class lives in other files.
//
// Members used here that are declared elsewhere in the class:
//   private suspend fun takeAdds(category: Category, adds: List<ShareApi.Added>): List<String>
//   private suspend fun applyChecks(category: Category, checks: List<ShareApi.Check>): List<ShareApi.Check>
//   private suspend fun sharePayload(category: Category, acks: List<ShareApi.Check>, ackAdds: List<String>): JsonObject
class TodoViewModel(private val dao: TodoDao) : ViewModel() {
    private var shareAllowed = false
    private var shareRunning = false

    // 공유 코드별로 마지막으로 올린 할 일 내용
    private val lastShared = mutableMapOf<String, String>()

    private val _allowAdd = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    // 받기를 이미 닫은 공유 코드
    private val closedForLapse = mutableSetOf<String>()

    // 공유 중인 카테고리마다 받기를 닫는다. 이미 닫은 코드는 건너뛴다.
    suspend fun shareLapsed() {
        for (category in dao.allCategories().filter { it.shareCode != null && it.shareKey != null }) {
            val code = category.shareCode!!
            if (code in closedForLapse) continue
            // A code counts as closed only when setAllowAdd returns non-null; failures are retried
            // on the next lapse pass.
            if (ShareApi.setAllowAdd(code, category.shareKey!!, false) != null) {
                closedForLapse.add(code)
            }
        }
    }

    // 공유 중인 카테고리마다 공유 페이지를 불러와 목록을 맞추고, 바뀐 것이 있으면 올린다.
    suspend fun shareSync() {
        // This skips overlapping syncs, and the finally block clears shareRunning even when a call
        // throws.
        if (!shareAllowed || shareRunning) return
        shareRunning = true
        // Each sync forgets which codes were closed, so the next lapse pass sends the close
        // request again for every shared category.
        closedForLapse.clear()
        try {
            for (category in dao.allCategories().filter { it.shareCode != null && it.shareKey != null }) {
                val code = category.shareCode!!
                val key = category.shareKey!!
                var added: List<String> = emptyList()
                when (val fetched = ShareApi.fetch(code)) {
                    // 공유 페이지가 사라졌으면 카테고리의 공유 정보를 지운다.
                    is ShareApi.Fetch.Gone -> {
                        dao.update(category.copy(shareCode = null, shareKey = null))
                        continue
                    }
                    is ShareApi.Fetch.Failed -> continue
                    is ShareApi.Fetch.Ok -> {
                        // The flow is updated only when the fetched flag differs.
                        if (_allowAdd.value[code] != fetched.allowAdd) {
                            _allowAdd.update { it + (code to fetched.allowAdd) }
                        }
                        if (fetched.hasAdds) {
                            added = takeAdds(category, ShareApi.claim(code, key))
                        }
                        val acks = applyChecks(category, fetched.checks)
                        val payload = sharePayload(category, acks, added)
                        // Only the tasks part is compared, so acks and adds alone never count as
                        // unchanged content.
                        val content = payload["tasks"].toString()
                        // 받은 것도 없고 내용도 그대로면 올리지 않는다.
                        if (acks.isEmpty() && added.isEmpty() && lastShared[code] == content) continue
                        // lastShared changes only after a successful upload, so a failed put is
                        // retried on the next sync even if nothing else changed.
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
}
