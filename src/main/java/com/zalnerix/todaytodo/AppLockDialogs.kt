package com.zalnerix.todaytodo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.app_lock_erase
import com.zalnerix.todaytodo.res.app_lock_forgot
import com.zalnerix.todaytodo.res.app_lock_set_note
import com.zalnerix.todaytodo.res.buy_lifetime
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.paywall_trial_ended
import org.jetbrains.compose.resources.stringResource

/**
 * Wipes this device's data, erases the quick note, turns the PIN lock off and lifts the gate.
 */
internal suspend fun forgotAppLock(viewModel: TodoViewModel, platform: AppPlatform, settings: AppLockSettings) {
    // Each step awaits the one before it, so an exception stops the rest.
    viewModel.wipeThisDevice()
    // Erase the quick note too.
    platform.quickNote.save("")
    // Turn the PIN lock off.
    settings.disable()
    // Runs last, so the gate stays locked if any earlier step throws.
    AppLockGate.unlock()
}

// The labels of the trial-end and forgot-PIN dialogs.
@Composable
internal fun trialEndTitle() = Text(stringResource(Res.string.paywall_trial_ended))

@Composable
internal fun trialEndConfirmLabel() = Text(stringResource(Res.string.buy_lifetime))

@Composable
internal fun trialEndDismissLabel() = Text(stringResource(Res.string.close))

@Composable
internal fun forgotTitle() = Text(stringResource(Res.string.app_lock_forgot))

@Composable
internal fun forgotText() = Text(stringResource(Res.string.app_lock_set_note))

@Composable
internal fun forgotConfirmLabel() = Text(stringResource(Res.string.app_lock_erase), color = Ios.red)

@Composable
internal fun forgotDismissLabel() = Text(stringResource(Res.string.cancel))
