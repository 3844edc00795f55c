/*
 * Renders one LazyColumn item: a row of category cards followed by a vertical gap. The class holds
 * the shared task, subtask and category state plus the dialog target states, and invoke is called
 * per item with that item's index. For each category it filters the task lists by category id,
 * wraps the states and view model in remembered action objects, and passes them to CategoryCard.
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

// LazyColumn 항목 하나(카테고리 행 한 줄)를 그린다.
internal class DashboardRowItem(
    private val items: List<List<Category>>,
    private val rows: List<List<Category>>,
    private val columns: Int,
    private val viewModel: TodoViewModel,
    private val taskDrag: TaskDragState,
    private val categories: List<Category>,
    private val openTasksState: State<List<Task>>,
    private val stickers: StickerStore,
    private val allTasksState: State<List<Task>>,
    private val subtasksState: State<List<Subtask>>,
    private val addTargetState: MutableState<Category?>,
    private val undoTargetState: MutableState<Task?>,
    private val editTargetState: MutableState<Task?>,
    private val deleteTargetState: MutableState<Task?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws; the row comes from items, while the
        // last-row check below compares against rows.
        val row = items[index]
        // 카테고리 행: 최대 columns 칸. height(IntrinsicSize.Max) 로 행 높이 = 가장 긴 카드.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each card has weight 1f; with columns = 3 and a two-card row, one weighted Spacer
            // fills the third slot, so every card stays a third wide.
            row.forEach { cat ->
                val openTasks = openTasksState.value.filter { it.categoryId == cat.id }
                // Uses allTasksState rather than the open list, so a category whose tasks are all
                // closed still counts as having tasks.
                val hasAnyTasks = allTasksState.value.any { it.categoryId == cat.id }
                val stMap = subtasksState.value
                // The remember keys decide when an action is rebuilt; the edit and delete actions
                // have no key and keep their first instance.
                val addAction = remember(cat) { AddTaskAction(cat, addTargetState) }
                val undoAction = remember(viewModel) { UndoTaskAction(viewModel, undoTargetState) }
                val editAction = remember { EditTaskAction(editTargetState) }
                val deleteAction = remember { DeleteTaskAction(deleteTargetState) }
                // Keyed on the State holder, not its value, so changes to the open task list reuse
                // the same DragTaskAction.
                val dragAction = remember(categories, viewModel, openTasksState) {
                    DragTaskAction(taskDrag, viewModel, categories, openTasksState)
                }
                // Every category except this card's own is a destination.
                val destCats = categories.filter { it.id != cat.id }
                val reorderAction = remember(viewModel) { ReorderAction(viewModel) }
                CategoryCard(
                    cat = cat,
                    tasks = openTasks,
                    hasAnyTasks = hasAnyTasks,
                    subtasks = stMap,
                    onAdd = addAction,
                    onUndo = undoAction,
                    onEdit = editAction,
                    onDelete = deleteAction,
                    taskDrag = taskDrag,
                    onTaskDrag = dragAction,
                    destCategories = destCats,
                    reorderTask = reorderAction,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    reorderable = !stickers.isEditing
                )
            }
            // 빈 칸을 채워 한 행 안에서 칼럼이 폭을 균등하게 유지한다(마지막 줄 포함).
            repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
        }
        // 카테고리 행 간격: 마지막 줄 뒤에는 22dp, 그 외에는 14dp.
        val gap = if (row == rows.last()) 22.dp else 14.dp
        Spacer(Modifier.height(gap))
    }
}
