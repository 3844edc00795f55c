/*
 * Tests the desktop platform services: the properties-file preference store, the language setting
 * that changes the JVM default locale, and the timer-based reminders. Each test gives its objects
 * its own file in a temporary directory.
 */
package com.zalnerix.todaytodo

import java.io.File
import java.nio.file.Files
import java.util.Calendar
import java.util.Locale
import java.util.TimerTask
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DesktopPlatformTest {
    private val dir: File = Files.createTempDirectory("platform").toFile()

    @Test
    fun settingsSurviveAReopen() {
        val file = File(dir, "prefs.properties")
        PropertiesStore(file).apply { putString("reminder.hour", "7"); putString("language", "ko") }
        // A second store over the same file proves that the values were written to disk.
        val reopened = PropertiesStore(file)
        assertEquals("7", reopened.getString("reminder.hour", "9"))
        assertEquals("ko", reopened.getString("language", ""))
        // A missing key returns the given default.
        assertEquals("x", reopened.getString("missing", "x"))
    }

    @Test
    fun theLanguageChoiceIsAppliedAndSystemRestoresTheLaunchLocale() {
        val before = Locale.getDefault()
        try {
            val language = DesktopLanguage(PropertiesStore(File(dir, "prefs.properties")))
            language.set("ja")
            assertEquals("ja", Locale.getDefault().language)
            // tick counts language changes; one set has happened so far.
            assertEquals(1, language.tick.intValue)
            // A new start applies the stored choice.
            Locale.setDefault(before)
            assertEquals("ja", DesktopLanguage(PropertiesStore(File(dir, "prefs.properties"))).current)
            assertEquals("ja", Locale.getDefault().language)
            // set(null) brings back the locale saved before the test, the one in effect when both
            // instances were created.
            language.set(null)
            assertEquals(before, Locale.getDefault())
            assertNull(language.current)
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun remindersAreDueAtTheReminderTimeOnTheDueDayOnlyForOpenFutureTasks() {
        val reminders = DesktopReminders(PropertiesStore(File(dir, "prefs.properties")))
        reminders.setTime(8, 30)
        @Suppress("UNCHECKED_CAST")
        val pending = DesktopReminders::class.java.getDeclaredField("pending")
            .apply { isAccessible = true }.get(reminders) as Map<Long, TimerTask>
        val tomorrowNoon = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0)
        }
        // Expected firing time: tomorrow at 08:30:00.000, on the due day at the reminder time
        // instead of the due time.
        val expected = (tomorrowNoon.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        reminders.schedule(Task(id = 1, categoryId = 1, title = "open", dueDate = tomorrowNoon.timeInMillis))
        assertEquals(expected, pending.getValue(1).scheduledExecutionTime())

        reminders.schedule(Task(id = 2, categoryId = 1, title = "done", dueDate = tomorrowNoon.timeInMillis, isCompleted = true))
        // Due two days ago (2 × 86,400,000 ms), so it is already in the past.
        reminders.schedule(Task(id = 3, categoryId = 1, title = "past", dueDate = System.currentTimeMillis() - 2 * 86_400_000))
        reminders.schedule(Task(id = 4, categoryId = 1, title = "no date"))
        // Only the open, future, dated task is scheduled; the completed, past and undated ones are
        // skipped.
        assertEquals(setOf(1L), pending.keys)

        reminders.cancel(1)
        assertTrue(pending.isEmpty())
    }
}
