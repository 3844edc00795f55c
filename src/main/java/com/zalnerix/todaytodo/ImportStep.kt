package com.zalnerix.todaytodo

import org.jetbrains.compose.resources.StringResource

/** One screen of the import flow. */
sealed interface ImportStep {
    /** Intro / explainer. */
    data object Intro : ImportStep
    /** Reading + parsing the picked file off the main thread. */
    data object Reading : ImportStep
    /** Confirm replace, carrying the parsed bundle for the apply step. */
    data class Confirm(val bundle: TodoImport.Bundle) : ImportStep
    /** Writing the bundle. */
    data object Writing : ImportStep
    /** Done, carrying the applied bundle. */
    data class Done(val bundle: TodoImport.Bundle) : ImportStep
    /** A mapped failure (wrong file / unreadable) with its i18n message. */
    data class Failed(val message: StringResource) : ImportStep
}
