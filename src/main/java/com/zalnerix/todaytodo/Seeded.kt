package com.zalnerix.todaytodo

/**
 * 한 시드에서 매번 같은 숫자열을 뽑는 얇은 난수기.
 *
 * 64비트 LCG로, 품질이 낮은 하위 비트는 버리고 상위 비트만 쓴다. 암호학 용도가 아니다.
 */
class Seeded(seed: Long) {
    /**
     * The seed is stepped once here, so seed 0 starts from the increment, not zero.
     */
    private var state: Long = seed * 6364136223846793005L + 1442695040888963407L

    /** `[0, Int.MAX_VALUE]`. 같은 시드, 같은 숫자. */
    fun next(): Int {
        state = state * 6364136223846793005L + 1442695040888963407L
        // Keeps the top 31 bits, so the result is never negative.
        return ((state ushr 33) and 0x7FFFFFFFL).toInt()
    }
}
