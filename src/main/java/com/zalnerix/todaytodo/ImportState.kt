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
 * The import flow's state, kept as plain state and coroutines so the transitions
 * can be exercised without building a window. Only [pick] is supplied from outside.
 */
class ImportState(
    private val viewModel: TodoViewModel,
    private val scope: CoroutineScope,
    internal val quickNoteTitle: String,
    private val stickers: StickerStore,
) {
    /** Where the UI is in the import flow, if anywhere. */
    internal var step: ImportStep? by mutableStateOf(null)
        /**
         * Only the methods below move the flow between steps.
         */
        private set

    /** Opens the file picker; supplied once the picker exists. */
    internal var pick: () -> Unit = {}

    /** Opens the flow at its intro. */
    fun start() { step = ImportStep.Intro }

    internal fun dismiss() { step = null }

    /** Leaves the intro and opens the picker. */
    internal fun choose() {
        // The intro closes before the picker opens; the picker's result comes back later through
        // [load].
        step = null
        pick()
    }

    /**
     * The picker came back. The file is read off the main thread.
     */
    internal fun load(picked: PickedFile) {
        // Cancelling ends the flow rather than returning to the intro.
        if (picked is PickedFile.Cancelled) {
            step = null
            return
        }
        // Set before launching, so Reading shows while the file is read.
        step = ImportStep.Reading
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                readImport(picked, this@ImportState)
            }
            // This runs after the IO block, back on the scope's dispatcher. The `when` must cover
            // every result, so a new result kind fails to compile until it is mapped here.
            step = when (result) {
                is TodoImport.Result.Ok -> ImportStep.Confirm(result.bundle)
                TodoImport.Result.NotOurFile -> ImportStep.Failed(Res.string.import_not_ours)
                TodoImport.Result.Unreadable -> ImportStep.Failed(Res.string.import_unreadable)
            }
        }
    }

    /**
     * The file was confirmed. Replaces the data with the same decoded [bundle]
     * that was confirmed.
     */
    internal fun apply(bundle: TodoImport.Bundle) {
        step = ImportStep.Writing
        // Stays on Writing until importReplacing calls back; the prune and Done happen only in
        // that callback.
        viewModel.importReplacing(bundle) {
            stickers.pruneCategories(emptySet())
            step = ImportStep.Done(bundle)
        }
    }
}

/** Reads a picked backup file; a file that could not be read, or no file, is Unreadable. */
private fun readImport(picked: PickedFile, state: ImportState): TodoImport.Result =
    if (picked is PickedFile.Text) TodoImport.parse(picked.text, state.quickNoteTitle) else TodoImport.Result.Unreadable
