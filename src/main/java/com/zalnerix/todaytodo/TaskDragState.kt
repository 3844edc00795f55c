package com.zalnerix.todaytodo

import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

@Stable
class TaskDragState {
    var task by mutableStateOf<Task?>(null)
        private set

    var sourceId by mutableStateOf<Long?>(null)
        private set

    /** 리프트 시점 행 bounds. */
    var startBounds by mutableStateOf(Rect.Zero)
        private set

    /** 꺼낸 시점의 포인터 위치(행 좌상단 + 행 안 포인터 위치). */
    private var grab: Offset = Offset.Zero

    /** 누적 포인터 이동량. */
    var offset by mutableStateOf(Offset.Zero)

    /** 행 한 칸의 높이. */
    var rowStep: Float = 0f
        private set

    /** 카드 id → bounds. */
    val cardBounds = mutableMapOf<Long, Rect>()

    /** 현재 포인터가 머무는 카드 id(출발 카드 제외) — 드래그 중일 때만 derive. */
    val hoverId: Long? by derivedStateOf {
        if (task == null) return@derivedStateOf null
        val point = grab + offset
        // cardBounds is a plain map, not snapshot state, so updating it alone never recomputes
        // hoverId.
        cardBounds.entries.firstOrNull { it.key != sourceId && it.value.contains(point) }?.key
    }

    fun lift(task: Task, sourceId: Long, rowBounds: Rect, pointerOffset: Offset, rowStep: Float) {
        this.task = task
        this.sourceId = sourceId
        startBounds = rowBounds
        // A topLeft of (10, 200) plus a pointerOffset of (5, 8) gives a grab of (15, 208); an
        // offset of (0, 40) then tests (15, 248).
        grab = rowBounds.topLeft + pointerOffset
        this.rowStep = rowStep
        offset = Offset.Zero
    }

    /**
     * startBounds, grab and rowStep keep their values; hoverId turns null because task is null.
     */
    fun clear() {
        task = null
        sourceId = null
        offset = Offset.Zero
    }
}
