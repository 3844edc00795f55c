package com.zalnerix.todaytodo.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState

import com.zalnerix.todaytodo.CalculatorScreen
import com.zalnerix.todaytodo.CalculatorWindow
import com.zalnerix.todaytodo.DaHaesseoApp
import com.zalnerix.todaytodo.DesktopPlatform
import com.zalnerix.todaytodo.LocalPlatform
import com.zalnerix.todaytodo.TodoViewModel
import com.zalnerix.todaytodo.desktopTodoDatabase
import com.zalnerix.todaytodo.sync.CloudSync

import java.awt.Dimension

internal object AppWindows {
    val mainApplication: @Composable ApplicationScope.() -> Unit = {
        val platform = remember { DesktopPlatform() }
        val database = remember { desktopTodoDatabase() }
        val sync = remember { CloudSync(database.dao(), platform.prefs, platform.signIn) }
        val viewModel = remember {
            // Because this sits inside remember, rescheduleAll runs once, right after the view
            // model is built, not on every recomposition.
            TodoViewModel(
                dao = database.dao(),
                reminders = platform.reminders,
                sync = sync,
            ).also { it.rescheduleAll() }
        }
        Window(
            onCloseRequest = ::exitApplication,
            state = rememberWindowState(size = DpSize(1100.dp, 820.dp)),
            title = "다 했어?",
            icon = remember { appIcon() },
        ) {
            // Wrapping this in remember sets the minimum size once for this window's composition
            // instead of on each recomposition.
            remember { window.minimumSize = Dimension(400, 560) }
            // Rebuild the content whenever the language changes.
            key(platform.language.tick.intValue) {
                CompositionLocalProvider(LocalPlatform provides platform) {
                    DaHaesseoApp(viewModel)
                }
            }
        }
        key(platform.language.tick.intValue) {
            // The calculator host gets its own key on the same tick, so a language change rebuilds
            // it as well.
            CalculatorWindowHost(platform)
        }
    }

    /**
     * Closing only sets CalculatorWindow.isOpen to false.
     */
    val calculatorContent: @Composable () -> Unit = {
        CalculatorScreen(
            onClose = { CalculatorWindow.isOpen = false },
            popupMode = false,
            keys = CalculatorWindow.keys,
        )
    }
}
