/*
 * Defines the four text size choices and a dialog for picking one. The dialog reads a
 * TextSizeStore from the LocalTextSize composition local, lists every TextSize entry in a sheet,
 * marks the one equal to the store's current size and calls the store's select when a row is
 * tapped. The sheet's close button and dismissal both run onDismiss.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.close
import com.zalnerix.todaytodo.res.text_size
import com.zalnerix.todaytodo.res.text_size_default
import com.zalnerix.todaytodo.res.text_size_large
import com.zalnerix.todaytodo.res.text_size_preview
import com.zalnerix.todaytodo.res.text_size_small
import com.zalnerix.todaytodo.res.text_size_xlarge
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * key is the string that of() matches against. scale is a factor relative to DEFAULT, which is
 * 1.0, so SMALL is 0.9 and XLARGE is 1.3.
 */
enum class TextSize(val key: String, val scale: Float, val label: StringResource) {
    SMALL("small", 0.9f, Res.string.text_size_small),
    DEFAULT("default", 1.0f, Res.string.text_size_default),
    LARGE("large", 1.15f, Res.string.text_size_large),
    XLARGE("xlarge", 1.3f, Res.string.text_size_xlarge);

    /**
     * Matching is exact and case-sensitive. For example, of("large") gives LARGE, but of("LARGE")
     * and of("") both give DEFAULT.
     */
    companion object {
        /** 알 수 없는 값은 기본 크기로. */
        fun of(key: String): TextSize = entries.firstOrNull { it.key == key } ?: DEFAULT
    }
}

/**
 * There is no default value, so reading .current with no TextSizeStore provided above it throws at
 * composition.
 */
val LocalTextSize = staticCompositionLocalOf<TextSizeStore> {
    error("TextSizeStore 가 제공되지 않았습니다")
}

@Composable
fun TextSizeDialog(onDismiss: () -> Unit) {
    // The store is read once per composition, and the row click lambdas capture it.
    val store = LocalTextSize.current
    val look = LocalLook.current
    IosSheet(
        title = stringResource(Res.string.text_size),
        onDismiss = onDismiss,
        doneLabel = stringResource(Res.string.close),
        onDone = onDismiss,
        maxHeight = 420.dp,
    ) {
        Column(Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 20.dp)) {
            GroupedList(TextSize.entries) { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { store.select(item) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(item.label),
                        modifier = Modifier.weight(1f),
                        fontSize = Ios.body,
                        color = look.label,
                    )
                    // The check mark appears only on the entry equal to store.size, which is at
                    // most one row.
                    if (item == store.size) {
                        Icon(Icons.Rounded.Check, null, Modifier.size(20.dp), tint = Ios.blue)
                    }
                }
            }
            // This sample text sits below the list, under the size options.
            Text(
                stringResource(Res.string.text_size_preview),
                modifier = Modifier.padding(start = 4.dp, top = 14.dp),
                fontSize = Ios.subheadline,
                fontWeight = FontWeight.Normal,
                color = look.secondary,
            )
        }
    }
}

