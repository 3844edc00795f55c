/*
 * Builds the desktop app's window tree. A single remembered platform, database, cloud sync and
 * view model feed the main window and a separately hosted calculator window. As soon as the
 * platform is created, its prefs are handed to the lock gate and to received-share handling. The
 * same prefs back one zoom state that both windows share. Keying on the language tick makes titles
 * and content recompose after a language change.
 */
package com.zalnerix.todaytodo.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import com.zalnerix.todaytodo.AppLockGate
import com.zalnerix.todaytodo.CalculatorScreen
import com.zalnerix.todaytodo.CalculatorWindow
import com.zalnerix.todaytodo.DaHaesseoApp
import com.zalnerix.todaytodo.DesktopPlatform
import com.zalnerix.todaytodo.desktopTodoDatabase
import com.zalnerix.todaytodo.LocalPlatform
import com.zalnerix.todaytodo.ReceivedShares
import com.zalnerix.todaytodo.TodoViewModel
import com.zalnerix.todaytodo.appTitle
import com.zalnerix.todaytodo.sync.CloudSync
import java.awt.Dimension

object AppWindows {

    /** 메인 애플리케이션: 메인 창과 계산기 창을 띄운다. */
    internal val mainApplication: @Composable ApplicationScope.() -> Unit = {
        val platform = remember { DesktopPlatform().also { AppLockGate.start(it.prefs); ReceivedShares.attach(it.prefs) } }
        val database = remember { desktopTodoDatabase() }
        val sync = remember { CloudSync(database.dao(), platform.prefs, platform.signIn) }
        val viewModel = remember {
            // rescheduleAll runs once, when the view model is first remembered, so reminders are
            // rebuilt at startup rather than on every recomposition.
            TodoViewModel(database.dao(), platform.reminders, sync).also { it.rescheduleAll() }
        }
        val zoom = remember { ScreenZoom(platform.prefs) }
        val mainWindowState = rememberWindowState(size = DpSize(1100.dp, 820.dp))
        // 언어가 바뀌면 제목을 다시 구한다
        val title = key(platform.language.tick.intValue) { appTitle() }
        Window(
            onCloseRequest = ::exitApplication,
            state = mainWindowState,
            title = title,
            icon = remember { appIcon() },
            onPreviewKeyEvent = { zoom.handle(it) }
        ) {
            // 최소화되면 잠금 게이트를 떠나고, 복원되면 재개한다
            LaunchedEffect(mainWindowState) {
                // snapshotFlow emits only when isMinimized actually changes, so each minimize or
                // restore produces exactly one gate call.
                snapshotFlow { mainWindowState.isMinimized }.collect { minimized ->
                    if (minimized) {
                        AppLockGate.leave(platform.prefs)
                    } else {
                        AppLockGate.resumed()
                    }
                }
            }
            // Wrapping this in remember sets the AWT minimum size once for the window instead of
            // on each recomposition.
            remember { window.minimumSize = Dimension(400, 560) }
            // A new tick value discards and rebuilds this subtree, so text read during composition
            // picks up the new language.
            key(platform.language.tick.intValue) {
                CompositionLocalProvider(LocalPlatform provides platform) {
                    // Ctrl+wheel here and key events via onPreviewKeyEvent both drive the same
                    // zoom object, so either input changes the scale below.
                    Box(Modifier.fillMaxSize().zoomWithCtrlWheel(zoom)) {
                        DesktopScale(zoom) {
                            DaHaesseoApp(viewModel)
                        }
                        // The badge sits after DesktopScale in the Box, so it draws above the app
                        // and is not scaled.
                        ZoomBadge(zoom)
                    }
                }
            }
        }
        key(platform.language.tick.intValue) {
            // The calculator host receives the same platform and zoom, and its own key makes it
            // rebuild on language change too.
            CalculatorWindowHost(platform, zoom)
        }
    }

    /** 계산기 창 내용: 닫으면 계산기 창 상태를 끈다. */
    internal val calculatorContent: @Composable () -> Unit = {
        CalculatorScreen({ CalculatorWindow.isOpen = false }, false, CalculatorWindow.keys)
    }
}
