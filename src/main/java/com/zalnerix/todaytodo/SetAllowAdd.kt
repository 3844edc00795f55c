/*
 * Sends the allow-add flag to ShareApi only when the category has both a share code and a key,
 * then stores the returned value under that code.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.sync.ShareApi
import kotlinx.coroutines.flow.update

/** 작성 허용 설정을 서버에 반영하고 상태맵을 갱신. 결과를 콜백으로 넘긴다. */
internal suspend fun TodoViewModel.setAllowAdd(category: Category, on: Boolean, onResult: (Boolean?) -> Unit) {
    val code = category.shareCode
    val key = category.shareKey
    val newVal = if (code != null && key != null) ShareApi.setAllowAdd(code, key, on) else null
    // A null result leaves the map unchanged, but onResult still receives it.
    if (code != null && newVal != null) {
        _allowAdd.update { it + (code to newVal) }
    }
    onResult(newVal)
}
