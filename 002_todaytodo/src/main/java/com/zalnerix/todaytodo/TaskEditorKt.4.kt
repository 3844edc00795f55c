package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.set_due_date
import com.zalnerix.todaytodo.res.due_date
import com.zalnerix.todaytodo.res.repeat
import org.jetbrains.compose.resources.stringResource
import java.time.LocalDate

// Due-date switch; when it is on, also the due-date picker and the repeat menu.
@Composable
private fun ColumnScope.taskEditorSheetContent(
    tint: Color,
    look: Look,
    hasDue: MutableState<Boolean>,
    due: MutableState<LocalDate>,
    rule: MutableState<RepeatRule>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight gives the label the spare width, which pushes the switch to the row's end.
        Text(
            stringResource(Res.string.set_due_date),
            color = look.label, fontSize = Ios.body, modifier = Modifier.weight(1f)
        )
        IosSwitch(hasDue.value, { hasDue.value = it }, tint)
    }
    // Turning the switch off only hides these controls. Due and rule keep their last values, so
    // switching back on restores them.
    if (hasDue.value) {
        Hairline(Modifier.padding(vertical = 10.dp))
        DueDatePicker(
            title = stringResource(Res.string.due_date),
            selection = due.value,
            onSelect = { due.value = it }, tint
        )
        Hairline(Modifier.padding(vertical = 10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(Res.string.repeat), color = look.label, fontSize = Ios.body)
            Spacer(Modifier.weight(1f))
            // The options list every RepeatRule in declaration order, each paired with its
            // localized label, and the current rule is passed as the selection.
            MenuPicker(
                stringResource(rule.value.label()),
                RepeatRule.entries.map { repeatRule ->
                    repeatRule to stringResource(repeatRule.label())
                }, rule.value
            ) { rule.value = it }
        }
    }
}
