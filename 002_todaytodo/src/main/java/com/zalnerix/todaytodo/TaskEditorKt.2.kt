package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.category
import org.jetbrains.compose.resources.stringResource

private fun taskEditorSheetTitleChanged(title: MutableState<String>, text: String) {
    title.value = text
}

// Category row: colour dot, label and a picker over all categories.
@Composable
private fun ColumnScope.taskEditorSheetCategoryRow(
    tint: Color,
    look: Look,
    current: Category,
    categories: List<Category>,
    categoryId: MutableState<Long>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Clip comes before background, so the 10 dp tint is painted as a circle.
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(tint)
        )
        Spacer(Modifier.width(10.dp))
        Text(stringResource(Res.string.category), color = look.label, fontSize = Ios.body)
        // Weight takes up the leftover width, pushing the picker to the row's end.
        Spacer(Modifier.weight(1f))
        // The onSelect lambda is remembered so the picker gets the same instance across
        // recompositions. It reads categoryId only when called, so it always writes to the current
        // state.
        MenuPicker(
            label = current.name,
            options = categories.map { it.id to it.name },
            selected = categoryId.value,
            onSelect = remember { { id: Long -> categoryId.value = id } },
        )
    }
}

private fun taskEditorSheetSubtaskTitleChanged(
    drafts: SnapshotStateList<SubtaskDraft>,
    index: Int,
    draft: SubtaskDraft,
    title: String,
) {
    // Assigning back by index is what the snapshot list observes and recomposes on. The fields
    // other than the title come from draft, so draft should be the item currently at index. An
    // index outside the list throws.
    drafts[index] = draft.copy(title = title)
}
