package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.rounded.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.count_items
import com.zalnerix.todaytodo.res.category
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.delete_this_task
import com.zalnerix.todaytodo.res.label_due
import com.zalnerix.todaytodo.res.label_task
import com.zalnerix.todaytodo.res.subtasks
import org.jetbrains.compose.resources.stringResource

// Content of the task editor sheet: the task card, category, subtask rows,
// due section and the delete action.
@Composable
private fun ColumnScope.taskEditorSheetContent(
    tint: Color,
    existing: Task?,
    onDelete: (() -> Unit)?,
    look: Look,
    onSave: (title: String, categoryId: String, dueDate: Long?, allDay: Boolean, repeat: String) -> Unit,
    workingSubtasks: SnapshotStateList<SubtaskDraft>,
    doneCount: Int,
    voice: VoiceInput,
    title: MutableState<String>,
    newSubtask: MutableState<String>,
    category: MutableState<String>,
    hasDue: MutableState<Boolean>,
    due: MutableState<Long?>,
    rule: MutableState<String>,
    current: Category,
    categories: List<Category>,
    confirmDelete: MutableState<Boolean>,
) {
    // The whole sheet scrolls, so a long list of subtasks cannot push the due section and delete
    // row out of reach.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SheetLabel(stringResource(Res.string.label_task))
        // The task card is filled with the tint at 12% alpha, while the later cards stay neutral.
        SheetCard(tintFill = tint.copy(alpha = 0.12f)) {
            taskEditorBasics(
                look, tint, onSave, existing,
                workingSubtasks, doneCount,
                voice,
                title, newSubtask, category, hasDue, due, rule,
            )
        }

        // Neutral cards for the rest.
        if (existing != null) {
            // The category picker appears only when editing an existing task.
            SheetLabel(stringResource(Res.string.category))
            SheetCard {
                categoryPicker(tint, look, current, categories, category)
            }
        }
        // Subtasks are edited as drafts: tick, rename, add, remove.
        Row(verticalAlignment = Alignment.CenterVertically) {
            SheetLabel(stringResource(Res.string.subtasks))
            // The count shows only for an existing task with at least one draft, the same
            // condition as the footer below.
            if (existing != null && workingSubtasks.isNotEmpty()) {
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(Res.string.count_items, workingSubtasks.size),
                    color = tint, fontSize = Ios.footnote, fontWeight = FontWeight.Bold,
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each row's callbacks capture i and st from this pass and write back by position into
            // workingSubtasks.
            workingSubtasks.forEachIndexed { i, st ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(look.sheetCard)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A checkbox so a step can be ticked off right here.
                    if (existing != null) {
                        // Ticking writes a copy back at index i rather than changing the draft in
                        // place, so the SnapshotStateList registers the change and the row
                        // redraws.
                        CheckRing(
                            done = st.isCompleted,
                            tint = if (st.isCompleted) tint else look.secondary,
                            onClick = {
                                workingSubtasks[i] =
                                    st.copy(isCompleted = !st.isCompleted)
                            },
                        )
                    }
                    // A completed draft is dimmed and struck through, so it still reads as done
                    // while being renamed.
                    PlainField(
                        st.title,
                        { t -> renameSubtask(workingSubtasks, i, st, t) },
                        stringResource(Res.string.subtasks),
                        Modifier.weight(1f).padding(vertical = 5.dp),
                        color = if (st.isCompleted) look.secondary else look.label,
                        strike = st.isCompleted,
                    )
                    // removeAt shifts every later draft down by one; the callbacks hold the index
                    // from this pass, and recomposition rebuilds the rows with fresh indices.
                    IconTap(
                        Icons.Rounded.RemoveCircle,
                        stringResource(Res.string.delete),
                        { workingSubtasks.removeAt(i) },
                    )
                }
            }
            SheetCard {
                newSubtaskRow(tint, newSubtask, workingSubtasks)
            }

            // Footer for the completed steps.
            if (existing != null && workingSubtasks.isNotEmpty()) {
                SheetCard {
                    subtaskFooter(doneCount, workingSubtasks, tint)
                }
            }
        }

        // Due date and repeat.
        SheetLabel(stringResource(Res.string.label_due))
        SheetCard {
            dueSection(tint, look, hasDue, due, rule)
        }

        // Delete lives at the very bottom of the editor.
        if (onDelete != null) {
            // The tap only raises confirmDelete; onDelete is never called from this row, so
            // deletion always passes through that confirmation first.
            Row(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(look.sheetCard)
                    .clickable { confirmDelete.value = true }
                    .padding(vertical = 13.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description because the text beside it already names the
                // action.
                Icon(Icons.Outlined.Delete, null, Modifier.size(18.dp), tint = Ios.red)
                Text(stringResource(Res.string.delete_this_task), color = Ios.red, fontSize = Ios.subheadline, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
