package com.zalnerix.todaytodo

class VoiceInput(
    val isAvailable: Boolean,
    private val launch: () -> Unit
) {
    // Does nothing when voice input isn't supported.
    fun start() {
        // isAvailable is fixed at construction, so one instance always either launches or never
        // does.
        if (isAvailable) {
            launch()
        }
    }
}
