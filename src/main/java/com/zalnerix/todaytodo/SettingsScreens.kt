/*
 * Shows three settings dialogs that send their choices to the platform object read from
 * LocalPlatform: a reminder-time picker, a language sheet and an export confirmation. Edits in the
 * reminder dialog stay in local Compose state. They reach the reminder settings only through
 * setTime on confirm, which is followed by onChanged and then onDismiss. The language sheet writes
 * the tapped tag at once and closes. The export dialog hands its working and failed flags to
 * runExport in a coroutine, and while working is true it ignores dismiss requests and disables
 * both buttons.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.cancel
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.confirm
import com.zalnerix.todaytodo.res.export_failed
import com.zalnerix.todaytodo.res.export_intro
import com.zalnerix.todaytodo.res.export_warning
import com.zalnerix.todaytodo.res.export_working
import com.zalnerix.todaytodo.res.hour
import com.zalnerix.todaytodo.res.language
import com.zalnerix.todaytodo.res.language_system
import com.zalnerix.todaytodo.res.minute
import com.zalnerix.todaytodo.res.reminder_time
import com.zalnerix.todaytodo.res.reminder_time_body
import com.zalnerix.todaytodo.res.settings_data

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * Settings sub-pages shared in `commonMain`: reminder time, language and CSV export.
 * Each one reads what it needs from the platform provided through [LocalPlatform].
 */

// ── Reminder time — hour/minute steppers, saved to the platform's reminder scheduler on confirm.

@Composable
internal fun ReminderTimeDialog(onDismiss: () -> Unit, onChanged: () -> Unit) {
    val reminders = LocalPlatform.current.reminders
    // These start from the stored reminder time only on first composition, because remember has no
    // keys. Cancel or an outside tap discards edits, since nothing is saved before confirm.
    var hour by remember { mutableStateOf(reminders.hour) }
    var minute by remember { mutableStateOf(reminders.minute) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(Res.string.reminder_time)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(Res.string.reminder_time_body))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    NumberStepper(stringResource(Res.string.hour), hour, 0..23, { hour = it }, Modifier.weight(1f))
                    // Minutes move in steps of 5 within 0..55, so 55 plus wraps to 0 and 0 minus
                    // wraps to 55. A stored minute that is not a multiple of 5, such as 7, stays
                    // off that grid: it steps 7, 12 … 52, then 57 exceeds 55 and wraps to 0.
                    NumberStepper(stringResource(Res.string.minute), minute, 0..55, { minute = it }, Modifier.weight(1f), step = 5)
                }
            }
        },
        confirmButton = { TextButton(onClick = { reminders.setTime(hour, minute); onChanged(); onDismiss() }) { Text(stringResource(Res.string.confirm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) } },
    )
}

// Stepping past either end of the range wraps around to the other end.
@Composable
private fun NumberStepper(label: String, value: Int, range: IntRange, onChange: (Int) -> Unit, modifier: Modifier = Modifier, step: Int = 1) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Wrapping compares the stepped value with the range ends rather than using modulo.
            // For hours, 0 minus 1 gives -1, which is below 0, so the result is 23.
            TextButton(onClick = { onChange(if (value - step < range.first) range.last else value - step) }) { Text("−") }
            // Pads to two digits, so 5 shows as 05.
            Text("%02d".format(value), fontWeight = FontWeight.Bold)
            // For hours, 23 plus 1 gives 24, which is above 23, so the value wraps to 0.
            TextButton(onClick = { onChange(if (value + step > range.last) range.first else value + step) }) { Text("+") }
        }
    }
}

// ── Language — picking one stores its tag (null = follow the system) and closes the sheet.
private val LANGUAGES: List<Pair<String?, String>> = listOf(
    null to "시스템 설정",   // follow the system locale; the sheet shows the localized label instead
    "ko" to "한국어",
    "en" to "English",
    "vi" to "Tiếng Việt",
    "zh-CN" to "简体中文",
    "ja" to "日本語",
)

@Composable
internal fun LanguageDialog(onDismiss: () -> Unit) {
    val language = LocalPlatform.current.language
    // The check mark goes on the row whose tag equals this value, so the null row is checked when
    // no language tag is stored.
    val current = language.current
    IosSheet(
        title = stringResource(Res.string.language),
        onDismiss = onDismiss,
        doneLabel = stringResource(Res.string.close),
        onDone = onDismiss,
        maxHeight = 420.dp,
    ) {
        Column(Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 20.dp), horizontalAlignment = Alignment.Start) {
            GroupedList(LANGUAGES) { (tag, label) ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { language.set(tag); onDismiss() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The null row shows the localized resource string instead of its hard-coded
                    // label.
                    Text(if (tag == null) stringResource(Res.string.language_system) else label, modifier = Modifier.weight(1f), color = LocalLook.current.label, fontSize = Ios.body)
                    if (tag == current) Icon(Icons.Rounded.Check, null, modifier = Modifier.size(20.dp), tint = Ios.blue)
                }
            }
        }
    }
}

// ── Data export (CSV). While the export runs the dialog can't be dismissed.

@Composable
internal fun ExportDialog(viewModel: TodoViewModel, onDismiss: () -> Unit) {
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    // The MutableState objects are kept next to the delegated vars because a delegated local can't
    // be passed by reference. runExport receives the objects so it can set working and failed from
    // inside the coroutine.
    val workingState = remember { mutableStateOf(false) }
    var working by workingState
    val failedState = remember { mutableStateOf(false) }
    var failed by failedState
    // Tapping outside or pressing back does nothing while working is true, so the dialog stays up
    // until the export coroutine clears that flag.
    AlertDialog(
        onDismissRequest = { if (!working) onDismiss() },
        title = { Text(stringResource(Res.string.settings_data)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(stringResource(Res.string.export_intro))
                Text(stringResource(Res.string.export_warning), color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
                // The error line appears only after runExport sets failed, and it sits under the
                // warning so the dialog keeps its content.
                if (failed) Text(stringResource(Res.string.export_failed), color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            TextButton(
                enabled = !working,
                onClick = {
                    working = true; failed = false
                    // The backup is written as JSON; a failure keeps the dialog open with the error.
                    scope.launch { runExport(onDismiss, platform, viewModel, workingState, failedState) }
                },
            ) { Text(stringResource(if (working) Res.string.export_working else Res.string.confirm)) }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !working) { Text(stringResource(Res.string.cancel)) } },
    )
}
