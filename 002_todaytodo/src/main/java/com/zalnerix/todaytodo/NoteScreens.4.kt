package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.IosShare
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.done
import com.zalnerix.todaytodo.res.export_data
import com.zalnerix.todaytodo.res.export_failed
import com.zalnerix.todaytodo.res.export_image
import com.zalnerix.todaytodo.res.export_markdown
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

@Composable
private fun NoteExportMenu(
    title: () -> String,
    strokes: () -> List<Stroke>,
    enabled: Boolean = true,
    tint: Color = LocalLook.current.secondary
) {
    val look = LocalLook.current
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    val showing = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }

    Box {
        // When disabled, the tap is ignored and the icon takes the tertiary colour.
        IconTap(Icons.Rounded.IosShare, stringResource(Res.string.export_data),
            onClick = { if (enabled) showing.value = true }, tint = if (enabled) tint else look.tertiary)
        IosMenu(expanded = showing.value, onDismiss = { showing.value = false }) {
            MenuItem(stringResource(Res.string.export_image), enabled = !busy.value) {
                showing.value = false
                // busy disables both export items until the result returns; success and failure
                // both clear it.
                busy.value = true
                scope.launch {
                    // title and strokes are read here, at tap time, so the export takes the note
                    // as it is now, not as it was when composed.
                    platform.exportImage(title(), strokes())
                        .onSuccess { busy.value = false }
                        .onFailure { busy.value = false; failed.value = true }
                }
            }
            MenuItem(stringResource(Res.string.export_markdown), enabled = !busy.value) {
                showing.value = false
                busy.value = true
                scope.launch {
                    platform.exportMarkdown(title(), strokes())
                        .onSuccess { busy.value = false }
                        .onFailure { busy.value = false; failed.value = true }
                }
            }
        }
    }
    // The dialog stays up until failed is cleared by a dismiss or the button.
    if (failed.value) {
        AlertDialog(
            onDismissRequest = { failed.value = false },
            confirmButton = { TextButton(onClick = { failed.value = false }) { Text(stringResource(Res.string.done)) } },
            text = { Text(stringResource(Res.string.export_failed)) }
        )
    }
}

// erase every stroke the finger passed near — a rubber, not a lasso.
fun eraseAt(strokes: MutableList<Stroke>, p: Offset) {
    val reach = 12f
    // A stroke is removed whole once any recorded point lies within reach of p, boundary included:
    // a point (3, 4) from p is 5 away and goes. Only the points are tested, not the gaps between
    // them.
    strokes.removeAll { s -> s.points.any { (it - p).getDistance() <= reach } }
}
