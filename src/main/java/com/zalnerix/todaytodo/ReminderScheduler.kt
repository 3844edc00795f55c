package com.zalnerix.todaytodo

/** 할 일 알림을 플랫폼별로 예약·취소하는 진입점. */
interface ReminderScheduler {
    /** 하루 중 알림 시각. [setTime] 참고. */
    val hour: Int
    /**
     * Paired with hour; setTime changes both together.
     */
    val minute: Int

    /** 알림 시각을 설정한다. */
    fun setTime(hour: Int, minute: Int)

    /** 알림 채널을 보장한다. */
    fun ensureChannel()

    /** [task] 의 알림을 예약한다. */
    fun schedule(task: Task)

    fun cancel(taskId: Long)
}
