/*
 * Adapts the start call on importState into a no-argument function value.
 */
package com.zalnerix.todaytodo

private class StartImportAction(
    private val importState: ImportState,
) : () -> Unit {
    override fun invoke() = importState.start()
}
