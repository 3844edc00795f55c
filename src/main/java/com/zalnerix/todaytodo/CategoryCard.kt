/*
 * Draws one list as a card on the day screen: a header with the list's colour dot, name, task
 * count, share badge, share menu and add button, then either an empty-state message or one row per
 * task. Rows join a drag that is shared across cards through TaskDragState. Each card records its
 * on-screen bounds, each row records its own bounds, and the first row records its height. Lifting
 * a row hands those values to the drag state, and the card then works out the target slot from the
 * drag offset and slides the rows in between. A single swipedId per card decides which row shows
 * its swipe-revealed delete button, and a drag start or a row's complete or delete action clears
 * it. The share menu closes itself before it passes the chosen action on, and the row context menu
 * closes itself before it runs its action.
 */
package com.zalnerix.todaytodo

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.LinkOff
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.PersonAddAlt
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_hint
import com.zalnerix.todaytodo.res.all_done
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.edit_task
import com.zalnerix.todaytodo.res.no_due_date
import com.zalnerix.todaytodo.res.no_tasks_yet
import com.zalnerix.todaytodo.res.pin_to_top
import com.zalnerix.todaytodo.res.share_list
import com.zalnerix.todaytodo.res.share_on
import com.zalnerix.todaytodo.res.subtasks_done
import androidx.compose.material.icons.rounded.MoveToInbox
import com.zalnerix.todaytodo.res.done
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource

/**
 * hasAnyTask picks the empty-state wording, otherCategories fills the row menu's move targets,
 * taskDragEnabled drops the drag gesture entirely when false, and allowAdd is the current state
 * shown and toggled by the share menu.
 */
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
        derivedStateOf {
            // Null unless a drag is running and it started in this card; a drag that started in
            // another card is ignored here even while hovering over this one.
            val dragged = drag.task?.takeIf { drag.sourceId == category.id } ?: return@derivedStateOf null
            // Null as well when the dragged task is no longer in this card's list, so a list that
            // changes mid-drag stops the reordering preview instead of pointing at a wrong index.
            tasks.indexOfFirst { it.id == dragged.id }.takeIf { it >= 0 }
        }
    }
    // Read once into a plain local so every row in this composition compares against the same
    // index.
    val draggingIndexId = draggingIndex
    // Slot the dragged row would land in, from its vertical offset.
    val targetIndex by remember(tasks, rowStepPx) {
        derivedStateOf {
            // Rounds the vertical offset to whole row steps and clamps it to the list. For
            // example, with a 144px step, a drag from index 1 moved 300px down gives 1 +
            // round(2.08) = 3, which is clamped to 2 when there are three tasks. While
            // drag.hoverId is set, the slot stays at the starting index.
            draggingIndex?.let { from ->
                    if (drag.hoverId == null && rowStepPx > 0f) (from + (drag.offset.y / rowStepPx).roundToInt()).coerceIn(0, tasks.lastIndex) else from
                }
        }
    }
    // The card the dragged row hovers over is tinted as the drop target.
    val hovered = drag.hoverId == category.id
    // Keyed on the list id, so the effect is disposed and rerun when this card slot starts showing
    // a different list.
    DisposableEffect(category.id) {
        CategoryCardDisposable(drag, category)
    }
    // Only one row's swipe actions are open at a time.
    val swipedId = remember { mutableStateOf<Long?>(null) }
    // The box holds the card and the overlays drawn after it; the overlays use matchParentSize, so
    // they take the card's size without changing it.
    Box(modifier = modifier) {
    val cardShape = RoundedCornerShape(18.dp)
    // The bounds are recorded before clipping and padding, so the drag state gets the whole card
    // area. The two backgrounds stack the tint, at 0.07 alpha or 0.18 while hovered, over the
    // plain card colour.
    val cardModifier = Modifier
        .fillMaxSize()
        .onGloballyPositioned { onCardPositioned(drag, category, it) }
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
    // The header row sits first, then the empty state or the task rows, each 12dp apart.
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
            // The width starts at Int.MAX_VALUE, so the first frame treats the row as roomy until
            // onSizeChanged reports the real width. For example, 300px at density 2 is 150dp,
            // which is below 170dp, so only the icon shows.
            val roomyNameRow = with(LocalDensity.current) {
                nameRowWidth.value.toDp() >= 170.dp
            }
            Row(
                modifier = Modifier
                    .weight(1f)
                    .onSizeChanged { onNameRowSizeChanged(nameRowWidth, it) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight with fill = false lets the name take no more than the space left, without
                // stretching, so the count and badge stay right after it and a long name ends in
                // an ellipsis.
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
                // Shows the number of tasks passed in, so it counts only the tasks this card is
                // given.
                Text(
                    text = tasks.size.toString(),
                    color = look.secondary,
                    fontSize = Ios.caption,
                    fontWeight = FontWeight.Bold,
                )
                // Shared lists get a small badge.
                if (category.shareCode != null) {
                    Spacer(Modifier.width(6.dp))
                    // The badge appears only when the list has a share code, which is the same
                    // test the share menu uses to choose its items.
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
            // The inner box wraps the button and the menu, so the dropdown anchors to the 34dp
            // button and not to the header row.
            Box {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(tint.copy(alpha = 0.12f))
                        .clickable { showShareMenu.value = true },
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon shows an add-person glyph before the list is shared and a group
                    // glyph after it is.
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
                DropdownMenu(
                    expanded = showShareMenu.value,
                    onDismissRequest = { showShareMenu.value = false },
                ) {
                    // Every menu item closes the menu before it calls onShare.
                    shareMenuItems(category, onShare, allowAdd, showShareMenu, tint)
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
        // With no tasks there are no rows, so no row height or row bounds are recorded for this
        // card.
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
                // hasAnyTask comes from the caller, so the wording can depend on tasks that are
                // outside this card's list.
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
            // The rows are not keyed, so every value remembered inside this loop belongs to the
            // position in the list and not to the task.
            tasks.forEachIndexed { index, task ->
                val lifted = draggingIndexId == index
                // Only rows between the start and the target move, by one step toward the gap. For
                // example, from 1 to 3, rows 2 and 3 move up by one step; from 3 to 1, rows 1 and
                // 2 move down.
                val slide = when {
                    draggingIndexId == null || targetIndex == null -> 0f
                    index == draggingIndexId -> 0f
                    draggingIndexId!! < targetIndex!! && index in (draggingIndexId!! + 1)..targetIndex!! -> -rowStepPx
                    draggingIndexId!! > targetIndex!! && index in targetIndex!!..<draggingIndexId!! -> rowStepPx
                    else -> 0f
                }
                // Each row filters the whole subtask list by task id to get its own done and total
                // counts.
                val taskSubtasks = subtasks.filter { it.taskId == task.id }
                // Rect.Zero until the row has been positioned once, and that value is what a lift
                // reports if it comes first.
                val rowBounds = remember { mutableStateOf(Rect.Zero) }
                val showMenu = remember { mutableStateOf(false) }
                // The order is measure, record bounds, draw offset, then gestures. Because
                // graphicsLayer only changes drawing, sliding rows never triggers a relayout or
                // changes the measured bounds.
                val rowModifier = Modifier
                    // Measures the row height used for drag steps.
                    .onSizeChanged { onRowHeightChanged(index, rowHeight, it) }
                    // This row's bounds, handed to the drag when it starts.
                    .onGloballyPositioned { onRowPositioned(rowBounds, it) }
                    // Lifts the dragged row and shifts the rows it passes.
                    .graphicsLayer { applyLiftGraphics(lifted, slide, this) }
                    .then(
                        if (taskDragEnabled) Modifier.taskDragGesture(
                            // The row step is a key too, so a lift never hands on a step measured
                            // before the rows last changed height.
                            key = task.id to rowStepPx,
                            onLift = { offset -> onDragStart(drag, task, category, rowStepPx, swipedId, rowBounds, offset) },
                            onMove = { offset -> moveTaskDrag(drag, offset) },
                            onDrop = onDrop,
                            onCancel = { drag.clear() },
                        ) else Modifier
                    )
                    // Secondary click opens the row's context menu.
                    .secondaryClick { showMenu.value = true }
                Box(modifier = rowModifier) {
                    // completed and total feed both the ring colour and the progress text in
                    // TaskRow.
                    val completed = taskSubtasks.count { it.isCompleted }
                    val total = taskSubtasks.size

                    // swipedId is a single value, so only rows whose task id equals it show the
                    // delete button, and opening one row closes any other.
                    val isSwiped = swipedId.value == task.id
                    TaskRow(
                        task = task,
                        tint = tint,
                        subtaskDone = completed,
                        subtaskTotal = total,
                        revealed = isSwiped,
                        onReveal = { open -> setSwipedId(task, swipedId, open) },
                        onComplete = { completeTask(onComplete, task, swipedId) },
                        onEdit = { editTask(task, onEdit, swipedId) },
                        onDelete = { deleteTask(onDelete, task, swipedId) },
                    )
                    // The context menu calls the raw callbacks directly, so, unlike the swipe
                    // actions, it leaves swipedId as it is.
                    TaskMenu(
                        expanded = showMenu.value,
                        onDismiss = { showMenu.value = false },
                        otherCategories = otherCategories,
                        onEdit = { onEdit(task) },
                        onComplete = { onComplete(task) },
                        onMove = { moveTask(onMove, task, it) },
                        onDelete = { onDelete(task) },
                    )
                }
            }
        }
    }
    // The list's mascot, if it has one.
    LocalCharacterStore.current.mascot(category.uuid)?.let {
        // cheering is true exactly when the card has no tasks to show.
        MascotPeek(mascot = it, cheering = tasks.isEmpty(), modifier = Modifier.matchParentSize())
    }
    // Stickers pinned over the card.
    StickerLayer(
        surface = category.uuid,
        modifier = Modifier.matchParentSize(),
    )
    }
}

/**
 * The expanded state is owned by the caller, and the content is built by taskMenuContent.
 */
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
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        taskMenuContent(
            onDismiss, onEdit, onComplete, otherCategories, look, onDelete, onMove,
        )
    }
}

// Runs onClick for each secondary-button click gesture on this element.
private fun Modifier.secondaryClick(onClick: () -> Unit): Modifier =
    pointerInput(Unit) { awaitEachGesture { with(CategorySecondaryClick(onClick)) { awaitGesture() } } }

/**
 * The outer 30dp circle is the touch area, and the inner 22dp circle is the ring that is drawn.
 */
@Composable
fun CheckRing(
    color: Color,
    checked: Boolean = false,
    filled: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The circle is clickable only when onClick is given; otherwise it is just decoration.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // When filled, it draws a solid disc in color; otherwise it draws a 1.7dp outline.
        Box(
            modifier = Modifier
                .size(22.dp)
                .then(
                    if (filled) Modifier.background(color, CircleShape)
                    else Modifier.border(1.7.dp, color, CircleShape)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Filled draws a white check on the disc, checked alone draws a check in color inside
            // the outline, and neither leaves an empty ring.
            if (checked || filled) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = if (filled) Color.White else color,
                )
            }
        }
    }
}

/** 마감일 색: 지남 = 빨강, 오늘 = 주황, 미래 = 보통 보조색, 없음 = 보조색. */
private fun dueColor(due: Long?, look: Look): Color {
    if (due == null) return look.secondary
    // The due date and startOfToday are compared as millisecond instants.
    val today = startOfToday()
    return when {
        due < today -> Ios.red
        // The "today" band is the 86,400,000 ms from the start of today. With today at T, T + 5h
        // is orange, T - 1 ms is red, and T + 25h falls through to secondary.
        due < today + 24 * 3600 * 1000L -> Ios.orange
        else -> look.secondary
    }
}

/**
 * Each share handler closes the menu first and then passes one action to onShare.
 */
private fun onCreateShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>) {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.CREATE)
}

private fun onSendShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>) {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.SEND)
}

private fun onCopyShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>) {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.COPY)
}

private fun onAllowAddShare(onShare: (CategoryShareAction) -> Unit, allowAdd: Boolean, shareMenu: MutableState<Boolean>) {
    writeShareMenuOpen(shareMenu, false)
    // Sends the opposite of the current allowAdd, so the item toggles: on sends ALLOW_ADD_OFF, and
    // off sends ALLOW_ADD_ON.
    onShare(if (allowAdd) CategoryShareAction.ALLOW_ADD_OFF else CategoryShareAction.ALLOW_ADD_ON)
}

@Composable
private fun allowAddIcon(allowAdd: Boolean, tint: Color) {
    // The trailing check marks the allow-add item while adding is on; when it is off, nothing is
    // drawn.
    if (allowAdd) Icon(Icons.Rounded.Check, null, tint = tint)
}

private fun onStopShare(onShare: (CategoryShareAction) -> Unit, shareMenu: MutableState<Boolean>) {
    writeShareMenuOpen(shareMenu, false); onShare(CategoryShareAction.STOP)
}

private fun readRowBounds(rowBounds: MutableState<Rect>): Rect {
    return rowBounds.value
}

private fun writeRowBounds(rowBounds: MutableState<Rect>, rect: Rect) {
    rowBounds.value = rect
}

private fun readMenuOpen(menuOpen: MutableState<Boolean>): Boolean {
    return menuOpen.value
}

private fun writeMenuOpen(menuOpen: MutableState<Boolean>, open: Boolean) {
    menuOpen.value = open
}

// Only the first row's height is recorded.
private fun onRowHeightChanged(index: Int, rowHeight: MutableIntState, size: IntSize) {
    // Only the first row's height is used for every drag step, so the step is right only when the
    // rows are the same height.
    if (index == 0) setRowHeight(rowHeight, size.height)
}

private fun onRowPositioned(rowBounds: MutableState<Rect>, coordinates: LayoutCoordinates) {
    // Root coordinates, the same space as the card bounds, so the drag state can compare the two.
    writeRowBounds(rowBounds, coordinates.boundsInRoot())
}

private fun applyLiftGraphics(lifted: Boolean, shift: Float, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.apply {
        // The lifted row is hidden in place and gets no slide; the other rows keep full alpha and
        // take the computed shift.
        alpha = if (lifted) 0f else 1f
        translationY = if (lifted) 0f else shift
    }
}

private fun onDragStart(
    drag: TaskDragState,
    task: Task,
    category: Category,
    rowStep: Float,
    swipedId: MutableState<Long?>,
    rowBounds: MutableState<Rect>,
    pointer: Offset,
) {
    // Closes any open swipe first, so a drag never starts with a delete button showing.
    writeSwipedId(swipedId, null)
    // Passes the row's last recorded bounds, the pointer offset and the step captured when the
    // gesture was built, so the drag state has everything it needs at lift time.
    drag.lift(task, category.id, readRowBounds(rowBounds), pointer, rowStep)
}

private fun onCardPositioned(drag: TaskDragState, category: Category, coordinates: LayoutCoordinates) {
    // Overwrites this list's entry in the shared map each time the card moves, keeping one entry
    // per category id.
    drag.cardBounds[category.id] = coordinates.boundsInRoot()
}

private fun readNameRowWidth(nameRowWidth: MutableState<Int>): Int {
    return nameRowWidth.value
}

private fun writeNameRowWidth(nameRowWidth: MutableState<Int>, width: Int) {
    nameRowWidth.value = width
}

private fun onNameRowSizeChanged(nameRowWidth: MutableState<Int>, size: IntSize) {
    writeNameRowWidth(nameRowWidth, size.width)
}

private fun readShareMenuOpen(shareMenu: MutableState<Boolean>): Boolean {
    return shareMenu.value
}

private fun writeShareMenuOpen(shareMenu: MutableState<Boolean>, open: Boolean) {
    shareMenu.value = open
}

@Composable
private fun ColumnScope.shareMenuItems(
    category: Category,
    onShare: (CategoryShareAction) -> Unit,
    allowAdd: Boolean,
    shareMenu: MutableState<Boolean>,
    tint: Color,
) {
    // An unshared list offers only "share"; a shared list offers send code, copy code, the
    // allow-add toggle and stop sharing.
    if (category.shareCode == null) {
        DropdownMenuItem(
            text = { Text("리스트를 공유") },
            onClick = { onCreateShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.Share, contentDescription = null) },
        )
    } else {
        DropdownMenuItem(
            text = { Text("공유 코드 전송") },
            onClick = { onSendShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.Send, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text("공유 코드 복사") },
            onClick = { onCopyShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.ContentCopy, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text("추가 허용") },
            onClick = { onAllowAddShare(onShare, allowAdd, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.PersonAdd, contentDescription = null) },
            trailingIcon = { allowAddIcon(allowAdd, tint) },
        )
        DropdownMenuItem(
            text = { Text("공유 중지") },
            onClick = { onStopShare(onShare, shareMenu) },
            leadingIcon = { Icon(Icons.Rounded.LinkOff, contentDescription = null) },
        )
    }
}

private fun readSwipedId(swipedId: MutableState<Long?>): Long? {
    return swipedId.value
}

private fun writeSwipedId(swipedId: MutableState<Long?>, id: Long?) {
    swipedId.value = id
}

/**
 * The default handler ignores every action, so with no onShare given, the menu items only close
 * the menu.
 */
private fun defaultShare(action: CategoryShareAction) {}

private fun setRowHeight(rowHeight: MutableIntState, height: Int) { rowHeight.intValue = height }

/**
 * Drag moves arrive as deltas and are summed into the running offset that targetIndex reads.
 */
private fun moveTaskDrag(drag: TaskDragState, delta: Offset) { drag.offset += delta }

/**
 * Closing always clears the id, even when the open row is a different task.
 */
private fun setSwipedId(task: Task, swipedId: MutableState<Long?>, open: Boolean) = writeSwipedId(swipedId, if (open) task.id else null)

// Each row action closes the swiped-open row before it runs.
private fun completeTask(onComplete: (Task) -> Unit, task: Task, swipedId: MutableState<Long?>) { writeSwipedId(swipedId, null); onComplete(task) }

private fun editTask(task: Task, onEdit: (Task) -> Unit, swipedId: MutableState<Long?>) {
    // Edit clears the swipe only when this row is the open one, so editing a row leaves another
    // row's open delete button as it is.
    if (readSwipedId(swipedId) == task.id) writeSwipedId(swipedId, null)
    onEdit(task)
}

/**
 * Delete, like complete, clears swipedId whatever row was open and then runs the callback.
 */
private fun deleteTask(onDelete: (Task) -> Unit, task: Task, swipedId: MutableState<Long?>) { writeSwipedId(swipedId, null); onDelete(task) }

private fun moveTask(onMove: (Task, Category) -> Unit, task: Task, category: Category) = onMove(task, category)

/** The row menu: edit, complete, one "move to" item per other list, and delete; each closes the menu first. */
@Composable
private fun ColumnScope.taskMenuContent(
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onComplete: () -> Unit,
    otherCategories: List<Category>,
    look: Look,
    onDelete: () -> Unit,
    onMove: (Category) -> Unit,
) {
    DropdownMenuItem(text = { Text(stringResource(Res.string.edit_task)) }, onClick = { onDismiss(); onEdit() },
        leadingIcon = { Icon(Icons.Rounded.Edit, null) })
    DropdownMenuItem(text = { Text(stringResource(Res.string.done)) }, onClick = { onDismiss(); onComplete() },
        leadingIcon = { Icon(Icons.Rounded.Check, null) })
    // One move item per other list, each icon tinted in that list's colour; an empty list adds no
    // items.
    otherCategories.forEach { other ->
        DropdownMenuItem(text = { Text(other.name) }, onClick = { onDismiss(); onMove(other) },
            leadingIcon = { Icon(Icons.Rounded.MoveToInbox, null, tint = colorFromHex(other.colorHex)) })
    }
    DropdownMenuItem(text = { Text(stringResource(Res.string.delete), color = Ios.red) }, onClick = { onDismiss(); onDelete() },
        leadingIcon = { Icon(Icons.Rounded.Delete, null, tint = Ios.red) })
}

@Composable
private fun TaskRow(
    task: Task,
    tint: Color,
    subtaskDone: Int,
    subtaskTotal: Int,
    revealed: Boolean,
    onReveal: (Boolean) -> Unit,
    onComplete: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val look = LocalLook.current
    // 서브태스크를 모두 완료하면 체크 링을 초록색으로 표시한다.
    val allSubtasksDone = subtaskTotal > 0 && subtaskDone == subtaskTotal
    val swipeWidth = 64.dp
    // Animates between 0 and 64dp when revealed changes; the delete box below follows this
    // animated width.
    val reveal by animateDpAsState(if (revealed) swipeWidth else 0.dp)
    // The horizontal travel, in px, of the current gesture; it is reset on each new press.
    var swipe by remember { mutableFloatStateOf(0f) }

    // IntrinsicSize.Min gives the row the height of its tallest child, so the delete box's
    // fillMaxHeight matches the task card.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(IntrinsicSize.Min)
            .pointerInput(task.id, revealed) {
                // Keyed on the task too: rows are not keyed, so one row can come to show another
                // task, and onReveal must then name that task.
                awaitEachGesture {
                    // requireUnconsumed = false lets the swipe be tracked even when a clickable
                    // child has already taken the press; no change is consumed, so taps still
                    // reach the children.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    swipe = 0f
                    while (true) {
                        val event = awaitPointerEvent()
                        // It follows only the pointer that started the gesture, and it ends when
                        // that pointer leaves the event or is released.
                        val change = event.changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        swipe += change.positionChange().x
                    }
                    // Past 80px left, the row opens; past 20px right, it closes; anything in
                    // between changes nothing. For example, a 100px leftward drag gives -100 and
                    // reveals the delete button.
                    if (swipe < -80f) onReveal(true)
                    else if (swipe > 20f) onReveal(false)
                }
            },
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
    ) {
        // The tint is layered again over the card colour with 0.11 more alpha, so the row reads a
        // step deeper than the card behind it.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    tint.copy(alpha = 0.11f)
                        .compositeOver(tint.copy(alpha = 0.07f).compositeOver(look.card)),
                )
                .border(1.dp, tint.copy(alpha = 0.16f), RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The ring completes the whole task on tap; the subtasks only change its colour and
            // check.
            CheckRing(
                if (allSubtasksDone) Ios.green else tint,
                checked = allSubtasksDone,
                onClick = onComplete,
            )

            // 제목/날짜 영역을 탭하면 편집을 연다
            val textSource = remember { MutableInteractionSource() }
            // The whole title and date area is one tap target for editing, with no ripple because
            // indication is null.
            Column(
                modifier = Modifier.weight(1f)
                    .clickable(interactionSource = textSource, indication = null, onClick = onEdit),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    if (task.isPinned) {
                        // The pin is tilted 45° and nudged down 4dp to line up with the title's
                        // first line.
                        Icon(
                            imageVector = Icons.Rounded.PushPin,
                            contentDescription = stringResource(Res.string.pin_to_top),
                            modifier = Modifier.padding(top = 4.dp).size(13.dp).rotate(45f),
                            tint = tint,
                        )
                    }
                    Text(
                        text = task.title,
                        color = look.label,
                        fontSize = Ios.subheadline, fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                }
                // 날짜 라인: 마감일, 반복 아이콘, 서브태스크 진행률
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Tasks without a due date show the no-due-date text in the secondary colour
                    // from dueColor.
                    val dateText = task.dueDate?.let { formatDue(it) } ?: stringResource(Res.string.no_due_date)
                    Text(
                        text = dateText,
                        color = dueColor(task.dueDate, look), fontSize = Ios.caption2,
                        maxLines = 1,
                    )
                    // The repeat icon shows for any rule whose key differs from the none rule's
                    // key.
                    if (task.repeatRule != RepeatRule.NONE.key) {
                        Icon(
                            imageVector = Icons.Rounded.Repeat, contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = look.secondary,
                        )
                    }
                    // Full completion shows a green badge; partial progress shows "done/total";
                    // with no subtasks, nothing is shown.
                    if (allSubtasksDone) {
                        Row(
                            modifier = Modifier.clip(CircleShape).background(Ios.green.copy(alpha = 0.14f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                        ) {
                            Icon(Icons.Rounded.CheckCircle, null, Modifier.size(11.dp), tint = Ios.green)
                            Text(
                                text = stringResource(Res.string.subtasks_done),
                                color = Ios.green,
                                fontSize = Ios.caption2, fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                    } else if (subtaskTotal > 0) {
                        Text("$subtaskDone/$subtaskTotal", color = look.secondary, fontSize = Ios.caption2)
                    }
                }
            }

            // 편집 버튼
            IconTap(Icons.Rounded.Edit, stringResource(Res.string.edit_task), onEdit, size = 18.dp)
        }

        // 스와이프 후 드러나는 삭제 버튼
        if (reveal > 0.dp) {
            // The gap and the width scale together with the animation: at 64dp the gap is 8dp and
            // the width 56dp, and at 32dp they are 4dp and 28dp. The box stays composed until the
            // closing animation reaches 0.
            Box(
                Modifier.padding(start = 8.dp * (reveal / swipeWidth))
                    .width(reveal - 8.dp * (reveal / swipeWidth))
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Ios.red)
                    .clickable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                // The icon carries the only accessible name for the delete button.
                Icon(Icons.Rounded.Delete, stringResource(Res.string.delete), Modifier.size(22.dp), tint = Color.White)
            }
        }
    }
}
