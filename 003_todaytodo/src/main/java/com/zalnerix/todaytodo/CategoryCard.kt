/*
 * Draws one category's section of the board: a header with an add button, then either an
 * empty-state message or one row per task. CategoryCard holds the state that spans rows: the drag
 * index, the vertical drag offset, the measured row height, and the id of the single swipe-open
 * row. TaskRow reports swipes through onOpen and reads back `revealed`, so opening one row closes
 * any other in the same card. During a long-press drag, neighbours are shifted by whole slots to
 * preview the drop. On release the same index formula produces the (from, to) pair passed to
 * onReorder. CheckRing draws the completion ring, and dueColor picks the due-date tint.
 */
package com.zalnerix.todaytodo

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.add
import com.zalnerix.todaytodo.res.add_hint
import com.zalnerix.todaytodo.res.all_done
import com.zalnerix.todaytodo.res.delete
import com.zalnerix.todaytodo.res.edit_task
import com.zalnerix.todaytodo.res.no_due_date
import com.zalnerix.todaytodo.res.no_tasks_yet
import com.zalnerix.todaytodo.res.subtasks_done

import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/**
 * One category's section of the board: colored orb + name + count header, an add button, and its
 * tasks as rows that reveal a delete action on a left swipe. Long-press any row to drag it; releasing
 * commits the new order via [onReorder].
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
    onReorder: (from: Int, to: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val look = LocalLook.current
    val tint = colorFromHex(category.colorHex)

    // --- drag-to-reorder (long-press → drag → drop) ---------------------------------------
    var draggingIndex by remember { mutableStateOf<Int?>(null) }
    // Vertical distance in pixels the finger has moved since the drag started. It is reset to 0 on
    // start, end and cancel, so each drag measures from the row's resting place.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    // Only the first row's measured height is stored, so every row is treated as having that
    // height when slot distances are computed. It stays 0 until row 0 has been measured.
    var rowHeight by remember { mutableIntStateOf(0) }
    val gapPx = with(LocalDensity.current) { 12.dp.toPx() } // the Column's 12 dp item spacing
    // Distance in pixels from one row's top to the next row's top. For example, a 150 px row at
    // density 3 with a 36 px gap gives a slot of 186.
    val slot = rowHeight + gapPx

    // Id of the swiped-open row.
    var openId by remember { mutableStateOf<Long?>(null) }

    // The clip comes before both backgrounds, so the card colour and the 7% category tint laid
    // over it share the rounded corners. The padding comes last, so it only insets the content.
    Column(
        modifier = modifier
            .snowCap(category.id)
            .clip(RoundedCornerShape(18.dp))
            .background(look.card)
            .background(tint.copy(alpha = 0.07f))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Header: orb + name│count ... + add button.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(tint),
            )
            Spacer(Modifier.width(8.dp))
            // This weighted row takes all width between the orb and the add button. Giving the
            // name `fill = false` lets a short name stay compact with the count right after it,
            // while a long name ellipsizes instead of pushing the count out.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = category.name,
                    color = look.label,
                    fontSize = Ios.headline,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = tasks.size.toString(),
                    color = look.secondary,
                    fontSize = Ios.caption,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(8.dp))
            ProminentButton(label = stringResource(Res.string.add), tint = tint, onClick = onAdd, icon = Icons.Rounded.Add)
        }

        // The empty state is also what a category shows after all its tasks are gone.
        if (tasks.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 130.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
            ) {
                Icon(
                    Icons.Outlined.CheckCircle,
                    contentDescription = null,
                    tint = look.secondary,
                    modifier = Modifier.size(44.dp),
                )
                // hasAnyTask decides the wording. An empty category on a board that still has
                // tasks elsewhere reads as all done, and a board with no tasks at all reads as
                // nothing added yet.
                Text(
                    text = stringResource(if (hasAnyTask) Res.string.all_done else Res.string.no_tasks_yet),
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
                val isDragging = draggingIndex == index
                // While dragging, neighbours visually slide to make room; the hole is where it drops.
                val displacement = when (val from = draggingIndex) {
                    null -> 0f
                    else -> {
                        // The target index is rounded from offset over slot and clamped to the
                        // list. With from = 1, an offset of -400 and a slot of 186, the result is
                        // 1 - 2 = -1, clamped to 0.
                        val to = (from + (dragOffset / slot).roundToInt()).coerceIn(0, tasks.lastIndex)
                        when {
                            index == from -> 0f
                            // Dragging downward means rows from+1 through to move up one slot into
                            // the vacated place. Dragging upward means rows to through from-1 move
                            // down one slot, leaving a hole at the target.
                            from < to && index in (from + 1)..to -> -slot
                            from > to && index in to..<from -> slot
                            else -> 0f
                        }
                    }
                }
                // Each task's subtasks are found by scanning the whole subtask list on every
                // recomposition of the card.
                val taskSubs = subtasks.filter { it.taskId == task.id }
                val subtaskDone = taskSubs.count { it.isCompleted }
                // Because openId holds a single id, at most one row per card shows its delete
                // pill. Tapping the title or edit icon of the open row only closes it; on any
                // other row it opens the editor. Completing or deleting a task also closes the
                // pill.
                TaskRow(
                    task = task,
                    tint = tint,
                    subtaskDone = subtaskDone,
                    subtaskTotal = taskSubs.size,
                    revealed = openId == task.id,
                    onOpen = { open -> openId = if (open) task.id else null },
                    onComplete = { openId = null; onComplete(task) },
                    onEdit = { if (openId != task.id) onEdit(task) else openId = null },
                    onDelete = { openId = null; onDelete(task) },
                    modifier = Modifier
                        .zIndex(if (isDragging) 1f else 0f)
                        .onSizeChanged { if (index == 0) rowHeight = it.height }
                        .graphicsLayer {
                            // The dragged row follows the finger directly, while the others use
                            // the preview displacement. The zIndex above keeps the lifted row
                            // drawn on top of the neighbours it passes over.
                            translationY = if (isDragging) dragOffset else displacement
                            scaleX = if (isDragging) 1.04f else 1f
                            scaleY = if (isDragging) 1.04f else 1f
                            // The shadow uses the rounded shape set on the next line, so it
                            // matches the row's corners.
                            shadowElevation = if (isDragging) 14f else 0f
                            shape = RoundedCornerShape(12.dp)
                        }
                        .pointerInput(tasks.size, index, slot) {
                            // The pointerInput keys (tasks.size, index, slot) restart this detector
                            // when the list or the row height changes, so the captured index and
                            // slot always match the row's current position and the preview.
                            detectDragGesturesAfterLongPress(
                                onDragStart = { openId = null /* a drag closes any swipe-open */; draggingIndex = index; dragOffset = 0f },
                                onDrag = { change, drag -> change.consume(); dragOffset += drag.y },
                                onDragEnd = {
                                    val from = draggingIndex
                                    if (from != null && slot > 0f) {
                                        // This is the same formula as the preview, so the row
                                        // lands where the hole was shown. If the drag ends back on
                                        // its own slot, onReorder still receives equal from and to
                                        // values.
                                        val to = (from + (dragOffset / slot).roundToInt()).coerceIn(0, tasks.lastIndex)
                                        onReorder(from, to)
                                    }
                                    draggingIndex = null; dragOffset = 0f
                                },
                                onDragCancel = { draggingIndex = null; dragOffset = 0f },
                            )
                        },
                )
            }
        }
    }
}

/**
 * A task row; a left swipe reveals a red delete tile beside it, a right swipe hides it again.
 * The row itself doesn't follow the finger.
 */
@Composable
private fun TaskRow(
    task: Task,
    tint: Color,
    subtaskDone: Int,
    subtaskTotal: Int,
    revealed: Boolean,
    onOpen: (Boolean) -> Unit,
    onComplete: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val look = LocalLook.current
    // A task with no subtasks never counts as all done, so it keeps the category tint and shows no
    // badge.
    val allSubtasksDone = subtaskTotal > 0 && subtaskDone == subtaskTotal
    // The pill width animates between 0 and 64 dp. Because the pill is drawn while the width is
    // above 0, it stays visible as it shrinks after closing.
    val revealWidth by animateDpAsState(if (revealed) 64.dp else 0.dp)
    // Sums the horizontal pixels of a single swipe, reset at each drag start. The row is never
    // moved by this value; it is only compared against the thresholds when the finger lifts.
    var acc by remember { mutableFloatStateOf(0f) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            // Horizontal drag reveals/closes the delete action; a long-press (no horizontal motion) is
            // left untouched so the parent's long-press-to-reorder still works.
            .pointerInput(task.id, revealed) {
                // Keyed on the task and revealed, so the detector restarts when the row shows
                // another task or the pill opens or closes. A
                // long-press with no horizontal movement never starts this drag, which leaves the
                // parent's reorder gesture working.
                detectHorizontalDragGestures(
                    onDragStart = { acc = 0f },
                    onHorizontalDrag = { change, dx -> change.consume(); acc += dx },
                    onDragEnd = {
                        when {
                            // A left swipe past 40 px opens the pill, and a right swipe past 20 px
                            // calls onOpen(false). That clears openId, so a right swipe on any row
                            // closes whichever row in the card is open. Swipes between the
                            // thresholds do nothing.
                            acc < -40f -> onOpen(true)
                            acc > 20f -> onOpen(false)
                        }
                    },
                )
            },
        verticalAlignment = Alignment.Top,
    ) {
        // The tinted task card.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(tint.copy(alpha = 0.11f).compositeOver(tint.copy(alpha = 0.07f).compositeOver(look.card)))
                .border(1.dp, tint.copy(alpha = 0.16f), RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The ring turns green and shows a check only when every subtask is done. Tapping it
            // calls onComplete whatever the subtask state.
            CheckRing(color = if (allSubtasksDone) Ios.green else tint, checked = allSubtasksDone, onClick = onComplete)
            // The title column is tappable without a ripple and runs the same onEdit as the edit
            // icon.
            Column(
                modifier = Modifier.weight(1f).clickable(
                    interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onEdit,
                ),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = task.title,
                    color = look.label,
                    fontSize = Ios.subheadline,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A null due date shows the no-due-date text, which dueColor tints with the
                    // secondary colour.
                    Text(
                        text = task.dueDate?.let { formatDue(it) } ?: stringResource(Res.string.no_due_date),
                        color = task.dueDate.dueColor(look),
                        fontSize = Ios.caption2,
                        maxLines = 1,
                    )
                    // The repeat icon appears for any rule whose key differs from that of
                    // RepeatRule.NONE.
                    if (task.repeatRule != RepeatRule.NONE.key) {
                        Icon(Icons.Rounded.Repeat, contentDescription = null, tint = look.secondary, modifier = Modifier.size(12.dp))
                    }
                    // A finished checklist shows the green badge, an unfinished one shows a
                    // fraction such as "2/5", and a task without subtasks shows neither.
                    if (allSubtasksDone) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(Ios.green.copy(alpha = 0.14f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                        ) {
                            Icon(Icons.Rounded.CheckCircle, contentDescription = null, tint = Ios.green, modifier = Modifier.size(11.dp))
                            Text(stringResource(Res.string.subtasks_done), color = Ios.green, fontSize = Ios.caption2, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        }
                    } else if (subtaskTotal > 0) {
                        Text(text = "$subtaskDone/$subtaskTotal", color = look.secondary, fontSize = Ios.caption2)
                    }
                }
            }
            // This calls the same onEdit as the title, so on an open row it only closes the pill.
            IconTap(icon = Icons.Rounded.Edit, contentDescription = stringResource(Res.string.edit_task), onClick = onEdit, iconSize = 18.dp)
        }
        // The delete pill, shown while the reveal animation is open; its gap grows with the width.
        if (revealWidth > 0.dp) {
            // The gap grows in proportion to the animated width, so the pill slides in smoothly
            // rather than jumping by 8 dp. At 32 dp the gap is 4 dp and the tile 28 dp; fully open
            // it is 8 dp and 56 dp.
            val gap = 8.dp * (revealWidth.value / 64f)
            Box(
                modifier = Modifier
                    .padding(start = gap)
                    .width(revealWidth - gap)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Ios.red)
                    .clickable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.Delete, contentDescription = stringResource(Res.string.delete), tint = Color.White, modifier = Modifier.size(22.dp))
            }
        }
    }
}

/**
 * A circular check ring: a 22-dp ring outlined in [color], or filled with it when [filled]. A check
 * is drawn when [checked] or [filled] (white on a filled ring). The 30-dp tap target is clipped to a
 * circle and is clickable only when [onClick] is set.
 */
@Composable
fun CheckRing(
    color: Color,
    checked: Boolean = false,
    filled: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The 30 dp box is the tap target. Clipping before clickable keeps the touch feedback inside
    // the circle, and without onClick no click handling is attached at all.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The inner 22 dp ring is filled with the colour when `filled`, otherwise drawn as a 1.7
        // dp outline in it.
        Box(
            modifier = Modifier
                .size(22.dp)
                .then(
                    if (filled) Modifier.background(color, CircleShape)
                    else Modifier.border(1.7f.dp, color, CircleShape),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The check is white on a filled ring so it contrasts with the fill, and in the ring
            // colour on an outlined one.
            if (checked || filled) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    tint = if (filled) Color.White else color,
                    modifier = Modifier.size(14.dp),
                )
            }
        }
    }
}

/** Due-date tint: overdue → red, due today → orange, otherwise secondary. */
private fun Long?.dueColor(look: Look): Color {
    // A task without a due date gets the plain secondary colour.
    val due = this ?: return look.secondary
    val today = startOfToday()
    return when {
        due < today -> Ios.red
        // 86,400,000 ms is one day. A due time from the start of today up to, but not including,
        // the start of tomorrow is orange, e.g. one hour after the start of today; anything
        // earlier than today is red.
        due < today + 86_400_000L -> Ios.orange
        else -> look.secondary
    }
}
