/*
 * Compose screens for a PIN app lock: a full-screen cover that blocks the app until the stored PIN
 * is entered, a sheet that turns the lock on (PIN typed twice) or off (current PIN typed once),
 * and a dialog shown when a trial ends. The cover and the sheet each remember their own
 * AppLockSettings built over the platform prefs, and hand PIN checking, storing and wait time to
 * it. A correct PIN on the cover calls AppLockGate.unlock(). Both screens take input through
 * PinField, which keeps only digits and reports completion as soon as PIN_LENGTH of them are
 * present. The trial dialog is driven by a TrialEndPrompt whose isShowing flag every exit path
 * clears.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.app_lock
import com.zalnerix.todaytodo.res.app_lock_enter_pin
import com.zalnerix.todaytodo.res.app_lock_forgot
import com.zalnerix.todaytodo.res.app_lock_locked_title
import com.zalnerix.todaytodo.res.app_lock_off_body
import com.zalnerix.todaytodo.res.app_lock_off_title
import com.zalnerix.todaytodo.res.app_lock_on_title
import com.zalnerix.todaytodo.res.app_lock_set_again
import com.zalnerix.todaytodo.res.app_lock_set_mismatch
import com.zalnerix.todaytodo.res.app_lock_set_new
import com.zalnerix.todaytodo.res.app_lock_set_note
import com.zalnerix.todaytodo.res.app_lock_wait
import com.zalnerix.todaytodo.res.app_lock_wrong_pin
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.trial_ended_body
import com.zalnerix.todaytodo.res.trial_ended_lock_off

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

// ───────── 평화 잠금 ─────────

/** 트라이얼 만료 안내. 잠금이 꺼졌다면 그 사실도 함께 알린다. */
@Composable
fun TrialEndDialog(prompt: TrialEndPrompt, onLifetime: () -> Unit) {
    // Emits nothing unless the prompt is flagged as showing; the confirm button, the dismiss
    // button and an outside dismiss all clear that flag.
    if (!prompt.isShowing) return
    // Remembered per prompt object, so recompositions reuse one lambda, and a different prompt
    // gets a lambda bound to itself.
    val dismiss = remember(prompt) { { prompt.isShowing = false } }
    // The confirm path clears isShowing before calling onLifetime, so the dialog closes whatever
    // onLifetime does.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = { prompt.isShowing = false; onLifetime() }) { trialEndConfirmLabel() }
        },
        dismissButton = { TextButton(onClick = dismiss) { trialEndDismissLabel() } },
        title = { trialEndTitle() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(Res.string.trial_ended_body))
                // The lock-off notice is added only when the prompt says the app lock was
                // affected.
                if (prompt.mentionsAppLock) Text(stringResource(Res.string.trial_ended_lock_off))
            }
        },
    )
}

/**
 * 4자리 핀 한 칸. 숫자만 받아 넷을 채우면 곧장 확인하고,
 * 처음 뜰 때 포커스를 받아 키보드를 띄운다.
 */
@Composable
private fun PinField(value: String, onValueChange: (String) -> Unit, onDone: (String) -> Unit, enabled: Boolean = true) {
    // Remembered so the same requester stays attached to the field across recompositions.
    val focus = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once each time this field enters composition;
    // runCatching keeps a failed request from crashing it.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // Input is filtered before the parent sees it: pasting "12a345" keeps digits "12345", take
    // cuts it to "1234", and onDone("1234") fires right away with the new digits, not the stale
    // value. The keyboard Done action passes the current value, which may be short, so callers
    // must check its length.
    OutlinedTextField(
        value = value,
        onValueChange = { raw ->
            val digits = raw.filter { it.isDigit() }.take(AppLockSettings.PIN_LENGTH)
            onValueChange(digits)
            if (digits.length == AppLockSettings.PIN_LENGTH) onDone(digits)
        },
        singleLine = true,
        enabled = enabled,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone(value) }),
        textStyle = MaterialTheme.typography.bodyLarge.copy(
            fontSize = 24.sp, textAlign = TextAlign.Center, letterSpacing = 8.sp,
        ),
        modifier = Modifier.width(200.dp).focusRequester(focus),
    )
}

/** 잠겨 있는 동안 앱 전체 위로 얹히는 커버. */
@Composable
fun AppLockCover(viewModel: TodoViewModel) {
    val look = LocalLook.current
    val prefs = LocalPlatform.current.prefs
    val platform = LocalPlatform.current
    // Remembered once, so the prefs read at first composition back this cover for its whole life.
    val appLock = remember { AppLockSettings(prefs) }
    val scope = rememberCoroutineScope()
    var pin by remember { mutableStateOf("") }
    var wrong by remember { mutableStateOf(false) }
    // Seeded from appLock rather than zero, so a wait already owed is shown and the field disabled
    // on first composition.
    var wait by remember { mutableIntStateOf(appLock.waitSeconds()) }
    var confirmForgot by remember { mutableStateOf(false) }

    // 카운트다운 — 대기가 남아 있으면 1초 뒤 다시 읽는다.
    LaunchedEffect(wait) {
        // Each new value of wait restarts this effect; it re-reads appLock instead of
        // decrementing, so the shown number follows appLock's own count. For example, 3 is read as
        // 2 a second later, and the effect stops once a read gives 0.
        if (wait > 0) { delay(1000); wait = appLock.waitSeconds() }
    }

    // 터치가 아래 화면에 새지 않게 막는다.
    val noTouch = remember { MutableInteractionSource() }
    // The empty clickable with no indication consumes taps on the whole cover.
    Box(
        Modifier.fillMaxSize().background(look.background)
            .clickable(interactionSource = noTouch, indication = null, onClick = {}),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.padding(24.dp).widthIn(max = 360.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Icon(Icons.Rounded.Lock, null, Modifier.size(44.dp), tint = look.secondary)
            Text(
                stringResource(Res.string.app_lock_locked_title),
                color = look.label, fontSize = 20.sp, fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Text(
                stringResource(Res.string.app_lock_enter_pin),
                color = look.secondary, fontSize = Ios.subheadline, textAlign = TextAlign.Center,
            )
            // Any edit clears the wrong flag, so the error text goes away as soon as typing
            // resumes.
            PinField(
                value = pin,
                onValueChange = { pin = it; wrong = false },
                onDone = { value ->
                    if (value.length < AppLockSettings.PIN_LENGTH || wait > 0) return@PinField
                    if (appLock.check(value)) {
                        AppLockGate.unlock()
                    } else {
                        // On a miss the field is cleared and wait is re-read after check. A
                        // nonzero result disables the field and starts the countdown effect.
                        wrong = true; pin = ""; wait = appLock.waitSeconds()
                    }
                },
                enabled = wait == 0,
            )
            // The wait message wins over the wrong-PIN message: while wait > 0 only the countdown
            // is shown, even if wrong is also true.
            when {
                wait > 0 -> Text(
                    stringResource(Res.string.app_lock_wait, wait),
                    color = MaterialTheme.colorScheme.error, fontSize = Ios.footnote, textAlign = TextAlign.Center,
                )
                wrong -> Text(
                    stringResource(Res.string.app_lock_wrong_pin),
                    color = MaterialTheme.colorScheme.error, fontSize = Ios.footnote, textAlign = TextAlign.Center,
                )
            }
            // Opens a confirmation first rather than acting directly.
            PlainTextButton(stringResource(Res.string.app_lock_forgot), { confirmForgot = true })
        }
    }

    if (confirmForgot) {
        // Confirm closes the dialog and then runs forgotAppLock in this composable's scope. That
        // scope is cancelled if the cover leaves composition.
        AlertDialog(
            onDismissRequest = { confirmForgot = false },
            confirmButton = {
                TextButton(onClick = { confirmForgot = false; scope.launch { forgotAppLock(viewModel, platform, appLock) } }) { forgotConfirmLabel() }
            },
            dismissButton = { TextButton(onClick = { confirmForgot = false }) { forgotDismissLabel() } },
            title = { forgotTitle() },
            text = { forgotText() },
        )
    }
}

/** 평화 잠금 켜기/끄기. 핀은 두 번 맞춰 적게 해서 오타가 굳지 않게 한다. */
@Composable
fun AppLockSettingsSheet(onDismiss: () -> Unit) {
    val look = LocalLook.current
    val prefs = LocalPlatform.current.prefs
    val appLock = remember { AppLockSettings(prefs) }
    // Fixed at first composition: if a lock already exists, the sheet stays in turn-off mode for
    // its whole life. setPin during this sheet does not flip it.
    val disabling = remember { appLock.isEnabled() }

    var firstPin by remember { mutableStateOf<String?>(null) }
    var value by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<StringResource?>(null) }
    var finished by remember { mutableStateOf(false) }

    val title = stringResource(
        if (disabling) Res.string.app_lock_off_title else Res.string.app_lock,
    )
    // The button reads Close once a PIN has been set, and Cancel before that.
    val doneLabel = stringResource(if (finished) Res.string.close else Res.string.cancel)

    IosSheet(title, onDismiss, doneLabel, maxWidth = 420.dp) {
        Column(
            Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (finished) {
                Text(stringResource(Res.string.app_lock_on_title), color = look.label, fontSize = Ios.headline, fontWeight = FontWeight.SemiBold)
                Text(stringResource(Res.string.app_lock_set_note), color = look.secondary, fontSize = Ios.subheadline, textAlign = TextAlign.Center)
            } else {
                // Turn-off mode always asks for the current PIN; turn-on mode asks for a new PIN
                // until a first one is held, then asks for it again.
                val prompt = when {
                    disabling -> Res.string.app_lock_off_body
                    firstPin == null -> Res.string.app_lock_set_new
                    else -> Res.string.app_lock_set_again
                }
                Text(stringResource(prompt), color = look.label, fontSize = Ios.headline, textAlign = TextAlign.Center)
                // 첫 핀이 바뀌면 칸을 새로 만들어 포커스를 다시 받는다.
                key(firstPin) {
                    PinField(
                        value = value,
                        onValueChange = { value = it; error = null },
                        onDone = { v ->
                            if (v.length < AppLockSettings.PIN_LENGTH) return@PinField
                            when {
                                // In turn-off mode a correct PIN disables the lock and closes the
                                // sheet at once. A wrong one clears the field and shows the error,
                                // with no wait applied here.
                                disabling -> if (appLock.check(v)) { appLock.disable(); onDismiss() }
                                             else { value = ""; error = Res.string.app_lock_wrong_pin }
                                // Holds the first entry and empties the field; changing firstPin
                                // also changes the key, so a fresh PinField takes focus.
                                firstPin == null -> { firstPin = v; value = ""; error = null }
                                // Only an exact repeat is saved: "1234" then "1234" stores "1234"
                                // and shows the finished view. Any other second entry resets
                                // firstPin to null, starting over with a mismatch error.
                                firstPin == v -> { appLock.setPin(v); finished = true }
                                else -> { firstPin = null; value = ""; error = Res.string.app_lock_set_mismatch }
                            }
                        },
                    )
                }
                // The error stays visible until the next edit clears it in onValueChange.
                error?.let {
                    Text(stringResource(it), color = MaterialTheme.colorScheme.error, fontSize = Ios.footnote)
                }
                // The note is shown under the field only while turning the lock on.
                if (!disabling) Text(
                    stringResource(Res.string.app_lock_set_note),
                    color = look.secondary, fontSize = Ios.footnote, textAlign = TextAlign.Center,
                )
            }
        }
    }
}
