package com.zalnerix.todaytodo

/**
 * 두 렌더링의 획(펜)을 합치는 3-way diff 병합.
 * base = 마지막 동기화 시점, local = 내가 편집한 것, remote = 클라우드에 있는 것(다른 디바이스 변경 포함).
 *  - 새 획(base에 없음): 양쪽 합침
 *  - 내가 지운 획: 삭제 유지
 *  - 다른 디바이스가 편집한 획(remote에만 있음): 보존 (사라지지 않음)
 */
object StrokeMerge {
    /**
     * Keyed by color (uppercase, without '#') and the first and last points quantized. Strokes
     * matching on all of these count as one. Throws if points is empty.
     */
    fun key(s: Stroke): String {
        val a = s.points.first(); val b = s.points.last()
        return "${s.colorHex.removePrefix("#").uppercase()}|${q(a.x)},${q(a.y)}|${q(b.x)},${q(b.y)}"
    }

    fun merge(base: List<Stroke>, local: List<Stroke>, remote: List<Stroke>): List<Stroke> {
        val baseKeys = base.map { key(it) }.toSet()
        val localKeys = local.map { key(it) }.toSet()

        // remote에서 내가 지운 획 제거
        val keptRemote = remote.filter { key(it) !in (baseKeys - localKeys) }

        // local의 새 획(baseKey에 없음)을 추가 — 단, remote에도 같은 획이 이미 있으면 중복 방지
        val keptRemoteKeys = keptRemote.map { key(it) }.toSet()
        // A local stroke whose key is in base is treated as already synced and is never re-added.
        val added = local.filter { key(it) !in baseKeys && key(it) !in keptRemoteKeys }

        return keptRemote + added
    }

    /** 키 기반 합집합. 양쪽 다 살아남음. */
    fun union(a: List<Stroke>, b: List<Stroke>): List<Stroke> {
        val have = a.map { key(it) }.toSet()
        return a + b.filter { key(it) !in have }
    }

    // 좌표를 2px 단위로 양자화
    private fun q(v: Float) = Math.round(v / 2f)
}
