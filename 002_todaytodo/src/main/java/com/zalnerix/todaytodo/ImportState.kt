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
 * Drives the import confirm sheet. Both runtimes reach the same decoder ([TodoImport.parse])
 * and the same merge ([TodoViewModel.importReplacing]) through it.
 *
 * Opening the chooser stays the runtime's business, set as [pick]. A runtime hands the result
 * over as a [PickedFile] and calls [load]; everything from there is shared.
 */
class ImportState(
    private val viewModel: TodoViewModel,
    private val scope: CoroutineScope,
    val quickNoteTitle: String,
    private val stickers: StickerStore
) {
    /**
     * Null means no sheet is shown. Only the methods of this class change it.
     */
    internal var step: ImportStep? by mutableStateOf(null)
        private set

    /** How the chooser opens on this runtime. */
    internal var pick: () -> Unit = {}

    fun start() {
        step = ImportStep.Intro
    }

    internal fun dismiss() {
        step = null
    }

    /** Closes the sheet and opens this runtime's chooser. */
    internal fun choose() {
        // The sheet closes before the chooser runs. The picked result comes back through load,
        // which sets the step again.
        step = null
        pick()
    }

    /**
     * Hand a freshly-picked file to the state machine.
     *
     * A [PickedFile.Cancelled] just closes the sheet.
     */
    internal fun load(picked: PickedFile) {
        if (picked is PickedFile.Cancelled) {
            step = null
            return
        }
        // Reading is set before the coroutine starts, so the sheet has a state while parsing is
        // still pending.
        step = ImportStep.Reading
        scope.launch {
            val result =
                withContext(Dispatchers.IO) {
                    TodoImport.parse(
                        bytes = picked.bytes,
                        quickNoteTitle = quickNoteTitle,
                        titleResolver = stickers::titleOf
                    )
                }
            step =
                when (result) {
                    is TodoImport.Result.Ok -> ImportStep.Confirm(result.bundle)
                    TodoImport.Result.NotOurFile -> ImportStep.Failed(Res.string.import_not_ours)
                    TodoImport.Result.Unreadable -> ImportStep.Failed(Res.string.import_unreadable)
                }
        }
    }

    internal fun apply(bundle: TodoImport.Bundle) {
        step = ImportStep.Writing
        // The sheet stays in Writing until the merge calls back. Done is shown only once that
        // callback runs.
        viewModel.importReplacing(bundle) {
            // Prune AFTER the merge.
            stickers.pruneCategories(emptySet())
            step = ImportStep.Done(bundle)
        }
    }
}
