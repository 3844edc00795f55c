package com.zalnerix.todaytodo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.PersonAddAlt
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_hint
import com.zalnerix.todaytodo.res.all_done
import com.zalnerix.todaytodo.res.no_tasks_yet
import com.zalnerix.todaytodo.res.share_list
import com.zalnerix.todaytodo.res.share_on
import kotlin.math.roundToInt

@Composable
fun CategoryCard(
    category: Category,
    tasks: List<Task>,
    hasAnyTask: Boolean,
    subtasks: List<Subtask>,
    onAdd: () -> Unit,
    onComplete: (Task) -> Unit,
    onEdit: (Task) -> Unit,
    onDelete: (Task) -> Unit,
    drag: TaskDragState,
    onDrop: () -> Unit,
    otherCategories: List<Category>,
    onMove: (Task, Category) -> Unit,
    modifier: Modifier = Modifier,
    taskDragEnabled: Boolean = true,
    onShare: (CategoryShareAction) -> Unit = { defaultShare(it) },
    allowAdd: Boolean = false,
) {
    val look = LocalLook.current
    val tint = colorFromHex(category.colorHex)
    // Measured height of a task row, in px.
    val rowHeight = remember { mutableIntStateOf(0) }
    // Drag offsets move rows by the row's height plus a 12dp gap.
    val rowStepPx = rowHeight.intValue + with(LocalDensity.current) { 12.dp.toPx() }
    // Index of the dragged task while the drag started in this card.
    val draggingIndex by remember(tasks) {
        // Rebuilt when tasks changes, so the index search always runs on the current list.
        derivedStateOf {
            // A drag that started in another card gives null here, so this card's rows never shift
            // for it.
            val dragged = drag.task?.takeIf { drag.sourceId == category.id } ?: return@derivedStateOf null
            // Null when the dragged task is no longer in this list.
            tasks.indexOfFirst { it.id == dragged.id }.takeIf { it >= 0 }
        }
    }
    // Plain local copy of the delegated state; the row loop compares against this one value.
    val draggingIndexId = draggingIndex
    // Slot the dragged row would land in, from its vertical offset.
    val targetIndex by remember(tasks, rowStepPx) {
        // Keyed on tasks and rowStepPx so the clamp and step follow list changes and new row
        // heights.
        derivedStateOf {
            // Example: from 1, offset.y 130px, rowStepPx 60px: 130/60 rounds to 2, so slot 3, then
            // clamped to the last index. While the row hovers another card, or before any row is
            // measured (step 0, which would divide by zero), it stays at its own slot.
            draggingIndex?.let { from ->
                    if (drag.hoverId == null && rowStepPx > 0f) (from + (drag.offset.y / rowStepPx).roundToInt()).coerceIn(0, tasks.lastIndex) else from
                }
        }
    }
    // The card the dragged row hovers over is tinted as the drop target.
    val hovered = drag.hoverId == category.id
    // Keyed on category.id, so this runs when the card leaves composition or starts showing
    // another category.
    DisposableEffect(category.id) {
        onDispose { drag.abandonCaptureFor(category) }
    }
    // Only one row's swipe actions are open at a time.
    val swipedId = remember { mutableStateOf<Long?>(null) }
    // The outer Box lets the mascot and sticker overlays match the card's size without changing
    // it.
    Box(modifier = modifier) {
    val cardShape = RoundedCornerShape(18.dp)
    // Position is reported from the outer bounds, before clip and padding. Clip comes before both
    // backgrounds so they follow the rounded corners; the tint is layered over look.card, and
    // padding is last so it only insets the content.
    val cardModifier = Modifier
        .fillMaxSize()
        .onGloballyPositioned { reportRowPosition(drag, category, it) }
        .snowCap(category.id)
        .clip(cardShape)
        .background(look.card)
        .background(tint.copy(alpha = if (hovered) 0.18f else 0.07f))
        // The hovered card gets a tinted border.
        .border(
            width = 2.dp,
            color = tint.copy(alpha = if (hovered) 0.8f else 0f),
            shape = cardShape,
        )
        .padding(16.dp)
    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(tint),
            )
            Spacer(Modifier.width(8.dp))
            // Below 170dp the share badge shows only its icon.
            val nameRowWidth = remember { mutableStateOf(Int.MAX_VALUE) }
            // The width starts at Int.MAX_VALUE, so the first frame counts as roomy until the row
            // is measured.
            val roomyNameRow = with(LocalDensity.current) {
                nameRowWidth.value.toDp() >= 170.dp
            }
            Row(
                modifier = Modifier
                    .weight(1f)
                    .onSizeChanged { recordNameRowWidth(nameRowWidth, it) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = category.name,
                    modifier = Modifier.weight(1f, fill = false),
                    color = look.label,
                    fontSize = Ios.headline,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = tasks.size.toString(),
                    color = look.secondary,
                    fontSize = Ios.caption,
                    fontWeight = FontWeight.Bold,
                )
                // Shared lists get a small badge.
                if (category.shareCode != null) {
                    Spacer(Modifier.width(6.dp))
                    Row(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(tint.copy(alpha = 0.13f))
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Link,
                            // When the words are not on screen the icon stands in for them, so it
                            // must be named; when they are, the icon is decoration and naming it
                            // would make a screen reader read the phrase twice.
                            contentDescription = if (roomyNameRow) null else stringResource(Res.string.share_on),
                            modifier = Modifier
                                .size(12.dp),
                            tint = tint,
                        )
                        // Must use the same test as the icon's contentDescription, or the phrase
                        // is either read twice or not at all.
                        if (roomyNameRow) {
                            Spacer(Modifier.width(3.dp))
                            Text(
                                text = stringResource(Res.string.share_on),
                                color = tint,
                                fontSize = Ios.caption2,
                                fontWeight = FontWeight.SemiBold,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            // Share menu.
            val showShareMenu = remember { mutableStateOf(false) }
            Box {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(tint.copy(alpha = 0.12f))
                        .clickable { showShareMenu.value = true },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = if (category.shareCode == null) {
                            Icons.Rounded.PersonAddAlt
                        } else {
                            Icons.Rounded.People
                        },
                        contentDescription = stringResource(Res.string.share_list),
                        modifier = Modifier.size(18.dp),
                        tint = tint,
                    )
                }
                // The menu anchors to the Box that holds the share button.
                DropdownMenu(
                    expanded = showShareMenu.value,
                    onDismissRequest = { showShareMenu.value = false },
                ) {
                    shareMenuItems(category, onShare, allowAdd, showShareMenu, tint, this)
                }
            }
            Spacer(Modifier.width(8.dp))
            ProminentButton(
                text = stringResource(Res.string.add),
                tint = tint,
                onClick = onAdd,
                leadingIcon = Icons.Rounded.Add,
            )
        }
        // An empty card keeps at least 130dp of height so it stays a usable drop target and shows
        // its hint.
        if (tasks.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 130.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
            ) {
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = look.secondary,
                )
                Text(
                    text = stringResource(
                        // "All done" once the day had tasks, otherwise "no tasks yet".
                        if (hasAnyTask) Res.string.all_done else Res.string.no_tasks_yet,
                    ),
                    color = look.label,
                    fontSize = Ios.title3,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(Res.string.add_hint),
                    color = look.secondary,
                    fontSize = Ios.subheadline,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            tasks.forEachIndexed { index, task ->
                val lifted = draggingIndexId == index
                // Example: dragging row 1 to slot 3 moves rows 2 and 3 up one step; dragging row 3
                // to slot 1 moves rows 1 and 2 down one step. All other rows stay put.
                val slide = when {
                    draggingIndexId == null || targetIndex == null -> 0f
                    index == draggingIndexId -> 0f
                    // Inclusive range: the target row itself makes room.
                    draggingIndexId!! < targetIndex!! && index in (draggingIndexId!! + 1)..targetIndex!! -> -rowStepPx
                    // Half-open range: stops before the dragged row, which never slides.
                    draggingIndexId!! > targetIndex!! && index in targetIndex!!..<draggingIndexId!! -> rowStepPx
                    else -> 0f
                }
                // Subtasks are filtered per task on every recomposition; only this task's entries
                // feed the counts.
                val taskSubtasks = subtasks.filter { it.taskId == task.id }
                val rowBounds = remember { mutableStateOf(Rect.Zero) }
                val showMenu = remember { mutableStateOf(false) }
                // Size and position are taken before graphicsLayer, so they come from the laid-out
                // row, not its lifted or slid drawing.
                val rowModifier = Modifier
                    // Measures the row height used for drag steps.
                    .onSizeChanged { recordTaskRowHeight(index, rowHeight, it) }
                    // This row's bounds, handed to the drag when it starts.
                    .onGloballyPositioned { recordRowBounds(rowBounds, it) }
                    // Lifts the dragged row and shifts the rows it passes.
                    .graphicsLayer { applyRowShift(lifted, slide, this) }
                    .then(
                        if (taskDragEnabled) Modifier.taskDragGesture(
                            taskId = task.id,
                            onStart = { offset -> startTaskDrag(drag, task, category, rowStepPx, swipedId, rowBounds, offset) },
                            onMove = { offset -> moveTaskDrag(drag, offset) },
                            onFinish = onDrop,
                            onCancel = { drag.clear() },
                        ) else Modifier
                    )
                    // Secondary click opens the row's context menu.
                    .secondaryClick { showMenu.value = true }
                Box(modifier = rowModifier) {
                    val completed = taskSubtasks.count { it.isCompleted }
                    val total = taskSubtasks.size

                    // swipedId holds a single task id, so opening one row's actions closes any
                    // other.
                    val isSwiped = swipedId.value == task.id
                    TaskRow(
                        task = task,
                        tint = tint,
                        completedSubtasks = completed,
                        totalSubtasks = total,
                        isSwiped = isSwiped,
                        onSwipeChange = { open -> setSwipedId(task, swipedId, open) },
                        onSwipeComplete = { completeTask(onComplete, task, swipedId) },
                        onSwipeEdit = { editTask(task, onEdit, swipedId) },
                        onSwipeDelete = { deleteTask(onDelete, task, swipedId) },
                    )
                    TaskMenu(
                        expanded = showMenu.value,
                        onDismissRequest = { showMenu.value = false },
                        otherCategories = otherCategories,
                        onEdit = { onEdit(task) },
                        onToggleComplete = { onComplete(task) },
                        onMove = { moveTask(onMove, task, it) },
                        onDelete = { onDelete(task) },
                    )
                }
            }
        }
    }
    // The list's mascot, if it has one.
    LocalCharacterStore.current.mascot(category.uuid)?.let {
        // Drawn after the Column, so it sits over the card; the stickers come later still and
        // cover it.
        MascotPeek(kind = it, empty = tasks.isEmpty(), modifier = Modifier.matchParentSize())
    }
    // Stickers pinned over the card.
    StickerLayer(
        categoryUuid = category.uuid,
        modifier = Modifier.matchParentSize(),
    )
    }
}
