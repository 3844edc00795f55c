/*
 * Wraps the import start in a no-argument callback that runs only when invoked.
 */
package com.zalnerix.todaytodo

fun startImportAction(importState: ImportState): () -> Unit = { importState.start() }
