/*
 * Provides the settings dropdown and the import flow's state and dialogs. SettingsMenu only
 * forwards taps to five callbacks and keeps just its own open flag. rememberImportState builds one
 * ImportState per view model and wires a file picker to its load method. ImportDialogs reads
 * state.step on each composition and shows at most one dialog for it. The dialog buttons only call
 * dismiss, choose or apply on that state, and whatever step the state then holds decides which
 * dialog appears next.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * A gear icon button opens a menu with language, reminder time and sync, then a divider, then
 * export and import. The open flag lives only in this composable, so callers never see or control
 * whether the menu is showing.
 */
@Composable
fun SettingsMenu(
    onImport: () -> Unit,
    onExport: () -> Unit,
    onLanguage: () -> Unit,
    onReminderTime: () -> Unit,
    onSync: () -> Unit,
) {
    // Each item closes the menu before calling its callback, so a callback that opens a dialog
    // never shows it over the open menu.
    var open by remember { mutableStateOf(false) }
    // The Box is the shared parent of the button and the menu, which lets the DropdownMenu be
    // placed at the icon rather than at the screen edge.
    Box {
        IconButton(onClick = { open = true }) {
            Icon(
                Icons.Default.Settings,
                contentDescription = stringResource(Res.string.settings),
                modifier = Modifier.padding(8.dp),
            )
        }
        // A tap outside the menu or a back press only clears the flag and calls no callback.
        DropdownMenu(open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.language)) },
                onClick = {
                    open = false
                    onLanguage()
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.reminder_time)) },
                onClick = {
                    open = false
                    onReminderTime()
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.sync_google_drive)) },
                onClick = {
                    open = false
                    onSync()
                },
            )
            // The divider sets the two data-transfer items apart from the three preference items
            // above it.
            HorizontalDivider()
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.export_data)) },
                onClick = {
                    open = false
                    onExport()
                },
            )
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.import_legacy)) },
                onClick = {
                    open = false
                    onImport()
                },
            )
        }
    }
}

/**
 * Builds the ImportState once for each viewModel and reuses it across recompositions. The title
 * and sticker store are read in composition because stringResource and the CompositionLocal need
 * it. Only a new viewModel rebuilds the state, so it keeps the title and stickers it was first
 * given even if those values later change.
 */
@Composable
fun rememberImportState(viewModel: TodoViewModel): ImportState {
    // Any coroutine launched in this scope is cancelled when this composable leaves the
    // composition.
    val scope = rememberCoroutineScope()
    // Resolved here and passed in as a plain string, since ImportState is built inside remember
    // and cannot call the composable stringResource itself.
    val quickNoteTitle = stringResource(Res.string.free_note)
    val stickers = LocalStickerStore.current
    val state =
        remember(viewModel) {
            ImportState(viewModel, scope, quickNoteTitle, stickers)
        }
    // Reassigned on every composition, so the picker callback always points at the current state;
    // pick is lateinit and must not be called before this composable has run once.
    state.pick = rememberFileTextPicker { state.load(it) }
    return state
}

/**
 * Keep this in the tree whenever the settings screen is shown. With no step it draws nothing, and
 * otherwise it picks the dialog from the current step only.
 */
@Composable
fun ImportDialogs(state: ImportState) {
    when (val s = state.step) {
        is ImportStep.Intro -> {
            // The confirm button leaves the intro for the file picker; cancel and an outside tap
            // dismiss.
            AlertDialog(
                onDismissRequest = state::dismiss,
                confirmButton = {
                    TextButton(onClick = state::choose) {
                        // Confirming calls choose, the step that leads on to the file picker.
                        Text(stringResource(Res.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = state::dismiss) {
                        Text(stringResource(Res.string.cancel))
                    }
                },
                title = { Text(stringResource(Res.string.import_legacy)) },
                text = { Text(stringResource(Res.string.import_legacy_intro)) },
            )
        }
        is ImportStep.Reading, is ImportStep.Writing -> {
            // Empty onDismissRequest and no buttons: while Reading or Writing the dialog cannot be
            // closed, so the user can't leave mid-import or start a second one.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {},
                title = { Text(stringResource(Res.string.import_legacy_importing)) },
                text = { CircularProgressIndicator() },
            )
        }
        is ImportStep.Confirm -> {
            // Replace all hands apply the bundle captured in this Confirm step, so the data
            // applied is exactly what the counts below describe.
            AlertDialog(
                onDismissRequest = state::dismiss,
                confirmButton = {
                    TextButton(onClick = { state.apply(s.bundle) }) {
                        Text(stringResource(Res.string.replace_all))
                    }
                },
                dismissButton = {
                    TextButton(onClick = state::dismiss) {
                        Text(stringResource(Res.string.cancel))
                    }
                },
                title = { Text(stringResource(Res.string.import_found_title)) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Argument order (categories, tasks, notes) must match the placeholders in
                        // import_found_body; the Done dialog uses the same order.
                        Text(
                            stringResource(
                                Res.string.import_found_body,
                                s.bundle.categories.size,
                                s.bundle.taskCount,
                                s.bundle.notes.size,
                            ),
                        )
                        // The warning uses the theme's error colour in semi-bold and sits below
                        // the counts, because confirming replaces everything rather than merging.
                        Text(
                            stringResource(Res.string.import_replace_warning),
                            color = MaterialTheme.colorScheme.error,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                },
            )
        }
        is ImportStep.Done -> {
            // Reuses import_found_body with the same bundle's counts. For example, a bundle with 3
            // categories, 12 tasks and 2 notes fills the placeholders with 3, 12 and 2 in that
            // order. OK and an outside tap both just dismiss.
            AlertDialog(
                onDismissRequest = state::dismiss,
                confirmButton = {
                    TextButton(onClick = state::dismiss) {
                        Text(stringResource(Res.string.ok))
                    }
                },
                title = { Text(stringResource(Res.string.import_done_title)) },
                text = {
                    Text(
                        stringResource(
                            Res.string.import_found_body,
                            s.bundle.categories.size,
                            s.bundle.taskCount,
                            s.bundle.notes.size,
                        ),
                    )
                },
            )
        }
        is ImportStep.Failed -> {
            // The message is a string resource chosen by importFailureMessage from the parse
            // error.
            AlertDialog(
                onDismissRequest = state::dismiss,
                confirmButton = {
                    TextButton(onClick = state::dismiss) {
                        // Failed offers only dismissal and no retry button, so trying again means
                        // starting from the menu.
                        Text(stringResource(Res.string.ok))
                    }
                },
                title = { Text(stringResource(Res.string.import_failed_title)) },
                text = { Text(stringResource(s.message)) },
            )
        }
        // A null step shows no dialog at all.
        null -> {}
    }
}
