package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 앱 전역 "계산기 창" 열림 상태와 입력 채널.
 */
object CalculatorWindow {
    // 계산기 창 열림 여부. 기본 닫힘.
    var isOpen by mutableStateOf(false)

    // 계산기에 키 입력을 보내는 채널.
    // extraBufferCapacity 로 suspend 없이 emit(tryEmit) 할 수 있다.
    val keys = MutableSharedFlow<String>(extraBufferCapacity = 16)
}
