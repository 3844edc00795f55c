/*
 * Renders one row of the dashboard's category grid inside a lazy list. Each category in the row
 * gets a CategoryCard fed with its open tasks and with remembered callbacks that write into
 * MutableState targets held by the caller (add, paywall, undo, edit, delete, share). A dropped
 * drag ends in DragTaskAction, which either moves the task to the hovered category or reorders it
 * within its source card by vertical drag distance, then clears the drag state.
 */
package com.zalnerix.todaytodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.math.roundToInt

/**
 * Holds what every row needs, so the lazy list can call invoke once per row index; the State
 * objects are read during composition, not copied in.
 */
class DashboardRowContent(
    private val rows: List<List<Category>>,
    private val columns: Int,
    private val entitlements: Entitlements,
    private val openTasksState: State<List<Task>>,
    private val viewModel: TodoViewModel,
    private val platform: AppPlatform,
    private val taskDrag: TaskDragState,
    private val categories: List<Category>,
    private val stickers: StickerStore,
    private val allTasksState: State<List<Task>>,
    private val subtasksState: State<List<Subtask>>,
    private val addTargetState: MutableState<Category?>,
    private val paywallState: MutableState<PaywallReason?>,
    private val undoTargetState: MutableState<Task?>,
    private val editTargetState: MutableState<Task?>,
    private val deleteTargetState: MutableState<Task?>,
    private val shareActionState: MutableState<CategorySharePrompt?>,
    private val shareAllowAddState: State<Map<String, Boolean>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within rows, or this lookup throws.
        val row = rows[index]
        // An IntrinsicSize.Max row height, together with fillMaxHeight on each card, gives every
        // card in the row the height of the tallest one.
        Row(
            Modifier.fillMaxWidth().height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            row.forEach { category ->
                val tasks = openTasksState.value.filter { it.categoryId == category.id }
                // Checked against all tasks, not just open ones, so a card whose tasks are all
                // done can still tell that it had some.
                val hasTasks = allTasksState.value.any { it.categoryId == category.id }
                val subtasks = subtasksState.value
                // Rebuilt only when entitlements, the open-tasks State object or the category
                // changes; addTargetState and paywallState are captured without being keys.
                val addTask = remember(entitlements, openTasksState, category) {
                    AddTaskClick(
                        entitlements = entitlements,
                        category = category,
                        openTasks = openTasksState,
                        addTarget = addTargetState,
                        paywall = paywallState,
                    )
                }
                val completeTask: TaskCompleteHandler = remember(viewModel, platform, entitlements) {
                    TaskCompleteHandler(
                        platform = platform,
                        viewModel = viewModel,
                        entitlements = entitlements,
                        undoTarget = undoTargetState,
                    )
                }
                // With no keys, this lambda is built once for this slot and kept across
                // recompositions.
                val editTask: (Task) -> Unit = remember {
                    editTargetAction(editTargetState)
                }
                val taskDeleteAction: (Task) -> Unit = remember {
                    deleteTargetAction(deleteTargetState)
                }
                val dropTask: DragTaskAction = remember(categories, viewModel, openTasksState) {
                    DragTaskAction(
                        viewModel = viewModel,
                        categories = categories,
                        taskDrag = taskDrag,
                        openTasksState = openTasksState,
                    )
                }
                // Plain, unremembered filter, so it is recomputed on each composition of the row.
                val otherCategories: List<Category> = categories.filter { it.id != category.id }
                val moveTask: (Task, Category) -> Unit = remember(viewModel) {
                    { task, target -> viewModel.move(task, target) }
                }
                val cardModifier: Modifier = Modifier.weight(1f).fillMaxHeight()
                val notEditing: Boolean = !stickers.isEditing
                val onShare: (CategoryShareAction) -> Unit = remember(category) {
                    CategoryShareActionHandler(category, shareActionState)
                }
                val shareCode: String? = category.shareCode
                // Null shareCode gives false, a code missing from the map gives false, and only a
                // stored true gives true.
                val shareAllowAdd: Boolean = shareCode?.let { shareAllowAddState.value[it] == true } ?: false
                CategoryCard(
                    category = category,
                    tasks = tasks,
                    hasAnyTask = hasTasks,
                    subtasks = subtasks,
                    onAdd = addTask,
                    onComplete = completeTask,
                    onEdit = editTask,
                    onDelete = taskDeleteAction,
                    drag = taskDrag,
                    onDrop = dropTask,
                    otherCategories = otherCategories,
                    onMove = moveTask,
                    modifier = cardModifier,
                    taskDragEnabled = notEditing,
                    onShare = onShare,
                    allowAdd = shareAllowAdd,
                )
            }
            // Pad a short row with empty slots so its cards keep the column width.
            repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
        }
        // Compared by identity with the last row, so the final row gets a 22dp gap below it and
        // every other row gets 14dp.
        Spacer(Modifier.height(if (row === rows.last()) 22.dp else 14.dp))
    }
}

/**
 * Drops the dragged task: onto the card it hovers, or back into its own card at the slot the card
 * previews (its index plus the drag distance in row steps, clamped to the list).
 */
internal class DragTaskAction(
    private val viewModel: TodoViewModel,
    private val categories: List<Category>,
    private val taskDrag: TaskDragState,
    private val openTasksState: State<List<Task>>,
) : () -> Unit {
    override fun invoke() {
        // With no dragged task it returns early, and clear is not called.
        val task = taskDrag.task ?: return
        // A hoverId that matches no category counts as no target, which falls through to
        // reordering.
        val target = taskDrag.hoverId?.let { id -> categories.firstOrNull { it.id == id } }
        if (target != null) {
            viewModel.move(task, target)
        } else {
            // Uses the same category filter as the card, so indices match the order the card
            // shows.
            val list = openTasksState.value.filter { it.categoryId == taskDrag.sourceId }
            val from = list.indexOfFirst { it.id == task.id }
            // A task missing from the list (from is -1), or a zero row step, skips reordering, but
            // the drag is still cleared below.
            if (from >= 0 && taskDrag.rowStep > 0f) {
                // Example: from 1, offset.y -130, rowStep 60 gives -2.17, which rounds to -2, so
                // the target is -1, coerced to 0.
                viewModel.reorder(task.categoryId, from, (from + (taskDrag.offset.y / taskDrag.rowStep).roundToInt()).coerceIn(0, list.lastIndex))
            }
        }
        // Runs after both branches, so the next drag starts from an empty state.
        taskDrag.clear()
    }
}
