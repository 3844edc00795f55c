/*
 * Keeps due-date reminders only in memory, on one daemon Timer with at most one pending TimerTask
 * per task id, and shows them as tray messages. Each reminder fires on the task's due date at the
 * stored hour and minute, which are kept as strings in the key-value store. Changing the time
 * affects only reminders scheduled afterwards.
 */
package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.due_today
import java.awt.TrayIcon
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString

/**
 * PC 마감일 리마인더 — 예약은 메모리의 타이머에만 있어서 앱이 켜진 동안만 유지되고,
 * 알림은 트레이 아이콘 메시지로 띄운다.
 */
class DesktopReminders(private val prefs: KeyValueStore) : ReminderScheduler {
    private val timer = Timer("dahaesseo-reminders", true)
    private val pending = ConcurrentHashMap<Long, TimerTask>()

    /**
     * A missing or non-numeric stored value falls back to 9:00.
     */
    override val hour: Int get() = prefs.getString(KEY_HOUR, "9").toIntOrNull() ?: 9
    override val minute: Int get() = prefs.getString(KEY_MINUTE, "0").toIntOrNull() ?: 0

    override fun setTime(hour: Int, minute: Int) {
        prefs.putString(KEY_HOUR, hour.toString())
        prefs.putString(KEY_MINUTE, minute.toString())
    }

    override fun ensureChannel() {}

    override fun schedule(task: Task) {
        // Cancelling first means rescheduling replaces the old reminder, and a task that has lost
        // its due date or is completed ends up with none.
        cancel(task.id)
        val due = task.dueDate ?: return
        if (task.isCompleted) return
        // A due date of 15:30 with the time set to 9:00 gives 09:00 that day, which is skipped if
        // it has already passed.
        val c = Calendar.getInstance().apply {
            timeInMillis = due
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val at = c.timeInMillis
        if (at <= System.currentTimeMillis()) return // 이미 지난 알림 시각
        val job = object : TimerTask() {
            override fun run() {
                // The task removes itself first, so pending holds only reminders that are still
                // waiting.
                pending.remove(task.id)
                notify(task.title)
            }
        }
        pending[task.id] = job
        timer.schedule(job, Date(at))
    }

    override fun cancel(taskId: Long) {
        pending.remove(taskId)?.cancel()
    }

    private fun notify(title: String) {
        val tray = DesktopTray.icon ?: return
        // The resource lookup suspends, so it blocks the timer thread and falls back to fixed text
        // if it fails.
        val now = runCatching { runBlocking { getString(Res.string.due_today) } }.getOrElse { "오늘 마감이에요" }
        runCatching { tray.displayMessage(now, title, TrayIcon.MessageType.NONE) }
    }

    private companion object {
        const val KEY_HOUR = "reminder.hour"
        const val KEY_MINUTE = "reminder.minute"
    }
}
