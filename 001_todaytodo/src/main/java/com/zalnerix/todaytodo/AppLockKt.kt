package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableState
import org.jetbrains.compose.resources.StringResource

/**
 * Wipes this device's data, erases the quick note, turns the PIN lock off and lifts the gate.
 */
private suspend fun wipeAndUnlock(viewModel: TodoViewModel, platform: AppPlatform, settings: AppLockSettings) {
    // Each step awaits the one before it, so an exception stops the rest.
    viewModel.wipeThisDevice()
    // Erase the quick note too.
    platform.quickNote.save("")
    // Turn the PIN lock off.
    settings.disable()
    // Runs last, so the gate stays locked if any earlier step throws.
    AppLockGate.unlock()
}

/**
 * The PIN sheet's submit handler, bound to the sheet's state.
 */
internal fun appLockSettingsSheetPinHandler(
    turningOff: Boolean,
    settings: AppLockSettings,
    onDismiss: () -> Unit,
    pinState: MutableState<String>,
    messageState: MutableState<StringResource>,
    firstState: MutableState<String>,
    doneState: MutableState<Boolean>,
): (String) -> Unit = { pin -> submitAppLockSettings(turningOff, settings, onDismiss, pinState, messageState, firstState, doneState, pin) }
