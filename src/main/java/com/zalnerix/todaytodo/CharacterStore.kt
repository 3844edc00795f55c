package com.zalnerix.todaytodo

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * [Mascot]을 카테고리에 배치하는 앱 상태.
 *
 * *카테고리 UUID → 캐릭터* 매핑을 들고, 바꿀 때마다 [DecorStorage]에 캐릭터 키로 저장한다.
 * 불러올 때 모르는 키는 버린다.
 *
 * **`@Stable`** — [assignments]는 `by mutableStateOf`라 이를 읽는 컴포저블이 변경에 따라 다시 그려진다.
 */
@Stable
class CharacterStore(
    private val storage: DecorStorage,
) {
    /**
     * Entries with unknown keys are dropped here, so the next save also removes them from storage.
     */
    var assignments: Map<String, Mascot> by mutableStateOf(load())
        private set

    /** 배치된 캐릭터(없으면 null). */
    fun mascot(categoryUuid: String): Mascot? = assignments[categoryUuid]

    /** 배치를 바꾼다(null=푼다) 그리고 저장한다. */
    fun set(mascot: Mascot?, categoryUuid: String) {
        assignments = if (mascot != null) assignments + (categoryUuid to mascot)
        else assignments - categoryUuid
        // Writes the whole map each time, not just the changed entry.
        storage.saveCharacters(assignments.mapValues { it.value.key })
    }

    private fun load(): Map<String, Mascot> =
        storage.loadCharacters()
            .mapNotNull { (categoryUuid, key) -> Mascot.of(key)?.let { categoryUuid to it } }
            .toMap()
}
