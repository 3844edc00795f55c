package com.zalnerix.todaytodo

internal suspend fun TodoViewModel.toggleTask(task: Task) {
    // Completed tasks are undone through restore, so the code below handles only open-to-done.
    if (task.isCompleted) {
        restore(task); return
    }
    // 미완료→완료
    val done = touched(
        task.copy(isCompleted = !task.isCompleted, completedAt = if (task.isCompleted) null else System.currentTimeMillis())
    )
    dao.update(done)
    // 완료한 작업의 알람은 멈추고, 아니면 다시 예약한다
    if (done.isCompleted) reminders.cancel(done.id) else reminders.schedule(done)

    if (!done.isCompleted) { changed(); return }
    val next = nextDueDate(done)
    if (next == null) { changed(); return }
    // 반복 규칙이 있는 경우: 다음 날짜로 새 할 일 하나 자동 생성
    val fresh = Task(categoryId = done.categoryId, title = done.title, dueDate = next, sortOrder = done.sortOrder, repeatRule = done.repeatRule)
    val newId = dao.insert(fresh)
    // The copy takes the id returned by insert, so the alarm targets the stored row.
    reminders.schedule(fresh.copy(id = newId)) // 새 반복 항목의 알람 예약
    changed()
}
