package com.zalnerix.todaytodo

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

@Composable
private fun TaskMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    otherCategories: List<Category>,
    onEdit: () -> Unit,
    onComplete: () -> Unit,
    onMove: (Category) -> Unit,
    onDelete: () -> Unit,
) {
    val look = LocalLook.current
    // Shown only while expanded is true; onDismiss must clear it to close the menu.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        // Arguments are positional in taskMenuContent's order; swapping the same-typed () -> Unit
        // callbacks would still compile.
        taskMenuContent(
            onDismiss, onEdit, onComplete, otherCategories, look, onDelete, onMove,
        )
    }
}

// Runs onClick for each secondary-button click gesture on this element.
private fun Modifier.secondaryClick(onClick: () -> Unit): Modifier =
    pointerInput(Unit) { awaitEachGesture { secondaryClickGesture(onClick) } }
