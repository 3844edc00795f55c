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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 현재 줄에 실제 카테고리가 몇 개 있는지와 전체 컬럼 수를 비교해 빈 칸을 채웁니다.
// 마지막 줄 아래에는 조금 더 큰 간격을 둡니다.
@Composable
private fun LazyItemScope.DashboardRowItem(
    rows: List<List<Category>>,
    columns: Int,
    viewModel: TodoViewModel,
    openTasks: State<List<Task>>,
    allTasks: State<List<Task>>,
    subtasks: State<List<Subtask>>,
    addTarget: MutableState<Category?>,
    undoTarget: MutableState<Task?>,
    editTarget: MutableState<Task?>,
    deleteTarget: MutableState<Task?>,
    row: List<Category>
) {
    // IntrinsicSize.Max, together with fillMaxHeight on each card, stretches every card in a row
    // to the tallest card's height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card scans the whole task lists on every recomposition. If row.size exceeds
        // columns, the Spacer repeat below runs zero times.
        row.forEach { category ->
            // 한 카드에는 카테고리 정보와 함께 그 카테고리에 속한 미완료 Task 목록을 넘깁니다.
            CategoryCard(
                category = category,
                tasks = openTasks.value.filter { it.categoryId == category.id },
                hasAnyTask = allTasks.value.any { it.categoryId == category.id },
                subtasks = subtasks.value,
                onAdd = { addTarget.value = category },
                onComplete = { task -> viewModel.rememberCompletedTask(task); undoTarget.value = task; viewModel.completeTask(task) },
                onEdit = { editTarget.value = it },
                onDelete = { deleteTarget.value = it },
                onAddSubtask = { task, title -> viewModel.addSubtask(category.id, task, title) },
                modifier = Modifier.weight(1f).fillMaxHeight()
            )
        }
        // 부족한 열만큼 weight 빈 공간을 만들어 마지막 줄 카드 폭이 지나치게 넓어지지 않게 합니다.
        repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
    }
    // Reference identity (===) marks the last row, so an earlier row with equal contents still
    // gets the 14.dp gap. rows.last() throws if rows is empty.
    Spacer(Modifier.height(if (row === rows.last()) 22.dp else 14.dp))
}
