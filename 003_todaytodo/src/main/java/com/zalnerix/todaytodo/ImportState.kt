package com.zalnerix.todaytodo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.import_not_ours
import com.zalnerix.todaytodo.res.import_unreadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coordinates the import flow: the intro step, the file pick + parse, the confirm step, the write,
 * and the done/failed steps.
 *
 * The parse runs on `Dispatchers.IO`; the resulting step is set back in [scope]. The write goes
 * through [TodoViewModel.importReplacing], whose completion callback advances the flow to Done.
 */
class ImportState internal constructor(
    private val viewModel: TodoViewModel,
    private val scope: CoroutineScope,
    private val quickNoteTitle: String,
) {
    /** The flow's current step, or `null` once it is dismissed / pre-entry. */
    internal var step by mutableStateOf<ImportStep?>(null)
            private set

    /** Opens the intro and starts the import flow. */
    fun start() { step = ImportStep.Intro }

    /** Dismisses the current step. */
    internal fun dismiss() { step = null }

    /** Opens the platform file picker. */
    internal var pick: () -> Unit = {}

    /** Closes the current step and opens the file picker. */
    internal fun choose() {
        // The picked file comes back through [load].
        step = null
        pick()
    }

    /** Called with the picked file; parses it off the main thread, then shows confirm or a fail step. */
    internal fun load(picked: PickedFile) {
        // Cancelling the picker ends the flow with no step shown, rather than returning to the
        // intro.
        if (picked is PickedFile.Cancelled) { step = null; return }
        // Reading is set before the coroutine launches, so a step is shown while the parse runs.
        step = ImportStep.Reading
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                when (picked) {
                    is PickedFile.Text -> TodoImport.parse(picked.text, quickNoteTitle)
                    PickedFile.Cancelled -> TodoImport.Result.Unreadable // unreachable (handled above)
                }
            }
            // This is assigned after withContext returns, so the step is set in [scope]'s context,
            // not on IO.
            step = when (result) {
                is TodoImport.Result.Ok -> ImportStep.Confirm(result.bundle)
                TodoImport.Result.NotOurFile -> ImportStep.Failed(Res.string.import_not_ours)
                TodoImport.Result.Unreadable -> ImportStep.Failed(Res.string.import_unreadable)
            }
        }
    }

    /** Confirm replace: write the bundle, then show Done. */
    internal fun apply(bundle: TodoImport.Bundle) {
        step = ImportStep.Writing
        // Done is set only from the completion callback, so Writing stays shown until
        // importReplacing calls back.
        viewModel.importReplacing(bundle) { step = ImportStep.Done(bundle) }
    }
}
