package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.flow.update

/** 현재 카테고리의 공유를 중단: 서버 보드 삭제 + 로컬 공유 식별자 해제. */
internal suspend fun TodoViewModel.shareStop(category: Category) {
    val code = category.shareCode
    val key = category.shareKey
    // Without both identifiers, server and cache cleanup is skipped, but the local fields are
    // still cleared.
    if (code != null && key != null) {
        ShareApi.delete(code, key)
        lastShared.remove(code)
        _allowAdd.update { it - code }
    }
    dao.update(
        touched(
            category.copy(shareCode = null, shareKey = null)
        )
    )
    sync.requestPush()
}
