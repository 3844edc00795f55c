package com.zalnerix.todaytodo

// 가져오기 시작 콜백: importState의 start()를 호출한다.

internal class ImportStartAction(
    private val importState: ImportState,
) : () -> Unit {

    override fun invoke() {
        // Every invoke calls start() on the same ImportState instance.
        importState.start()
    }
}
