/*
 * Drives TaskEditorSheet on its own with two fixed categories, recording the arguments of each
 * onSave call in saved so they can be compared with one assertEquals. Every test runs in English,
 * set before and restored after, because nodes are found by their labels. The first test creates a
 * task with subtasks and a weekly repeat, and the second edits an existing task, turns off its
 * date and confirms deletion.
 */
package com.zalnerix.todaytodo

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class TaskEditorTest {
    private val home = Category(id = 1, name = "Home", colorHex = "248974", sortOrder = 0)
    private val work = Category(id = 2, name = "Work", colorHex = "3D7FC4", sortOrder = 1)
    /**
     * Each entry is the list of arguments from one save, in the order the lambda received them.
     */
    private val saved = mutableListOf<List<Any?>>()
    private val before = Locale.getDefault()

    @BeforeTest
    fun english() = Locale.setDefault(Locale.ENGLISH)

    @AfterTest
    fun restore() = Locale.setDefault(before)

    @Test
    fun aNewTaskIsSavedWithItsDueDateRuleAndSubtasksButNotWithABlankTitle() = runComposeUiTest {
        setContent {
            TaskEditorSheet(home, listOf(home, work), onSave = { t, c, d, r, s, p -> saved += listOf(t, c, d, r, s.map { it.title }, p) }, onDismiss = {})
        }
        // With an empty title, Add saves nothing.
        onAllNodesWithText("Add")[0].performClick()
        assertTrue(saved.isEmpty())

        val fields = onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Milk")
        // Field 1 is the subtask input, and the IME action turns Oat into a draft.
        fields[1].performTextInput("Oat")
        fields[1].performImeAction()
        // The added draft now has its own field above the input.
        fields[2].performTextInput("Soy")
        // Opens the repeat choice shown as Never and picks Every week.
        onNodeWithText("Never").performClick()
        onNodeWithText("Every week").performClick()
        onAllNodesWithText("Add")[0].performClick()

        // No date was picked, yet the weekly rule saves with the start of today as its due date.
        assertEquals<List<List<Any?>>>(listOf(listOf("Milk", home.id, startOfToday(), "weekly", listOf("Oat", "Soy"), false)), saved)
    }

    @Test
    fun editingShowsTheSubtasksAndSavesWithoutDueDateAsNoRepeatAndDeleteAsksFirst() = runComposeUiTest {
        val task = Task(id = 7, categoryId = work.id, title = "Report", dueDate = startOfToday(), repeatRule = "weekly")
        val subtasks = listOf(Subtask(taskId = 7, title = "Draft", isCompleted = true), Subtask(taskId = 7, title = "Send"))
        var deleted = false
        setContent {
            TaskEditorSheet(home, listOf(home, work), task, subtasks,
                onSave = { t, c, d, r, s, p -> saved += listOf(t, c, d, r, s.map { it.title to it.isCompleted }, p) },
                onDelete = { deleted = true }, onDismiss = {})
        }
        // 1/2 counts one of the two subtasks done.
        onNodeWithText("1/2").assertExists()
        onNodeWithText("Draft").assertExists()

        val switches = onAllNodes(isToggleable())
        // After the first two toggles are flipped, the task saves with no due date, its rule falls
        // back from weekly to "none", and the last argument turns true.
        switches[0].performScrollTo().performClick()
        switches[1].performScrollTo().performClick()
        onNodeWithText("Save").performClick()
        assertEquals<List<List<Any?>>>(listOf(listOf("Report", work.id, null, "none", listOf("Draft" to true, "Send" to false), true)), saved)

        // Delete only asks at first; the confirm button then calls onDelete and closes the prompt.
        onNodeWithText("Delete task").performScrollTo().performClick()
        assertTrue(!deleted)
        onNodeWithText("Delete this task?").assertExists()
        onNodeWithText("Delete").performClick()
        assertTrue(deleted)
        assertNull(onAllNodesWithText("Delete this task?").fetchSemanticsNodes().firstOrNull())
    }
}
