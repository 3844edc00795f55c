package com.zalnerix.todaytodo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// A generic menu picker: a tappable row that shows the current label and opens an iOS-style menu of options.
@Composable
fun <T> MenuPicker(
    label: String,
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit
) {
    // Held across recompositions; it starts closed again whenever the picker leaves composition.
    val open = remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { open.value = true }
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The caller supplies `label`, so it need not match `selected`.
            Text(label, color = Ios.blue, fontSize = Ios.body, maxLines = 1)
            Icon(
                Icons.Rounded.UnfoldMore,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Ios.blue
            )
        }
        // Dismissal must clear `open`, or the next tap would not reopen it.
        IosMenu(expanded = open.value, onDismiss = { open.value = false }) {
            // Items are matched to `selected` with ==, so two options with equal keys both show as
            // selected, and an empty list opens a menu with no items.
            options.forEach { (key, name) ->
                IosMenuItem(
                    label = name,
                    selected = key == selected,
                    onClick = { onSelect(key); open.value = false }
                )
            }
        }
    }
}
