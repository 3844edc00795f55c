/*
 * Starts the desktop app and hosts the calculator window. First it sets a JVM property and routes
 * push messages to a tray balloon, then hands window content to AppWindows. The calculator window
 * exists only while CalculatorWindow.isOpen is true. Screen zoom sees each key event first;
 * calculatorKey turns other key presses into button labels and emits them on
 * CalculatorWindow.keys. Content is drawn at a density scaled by DESKTOP_SCALE and the zoom
 * factor.
 */
package com.zalnerix.todaytodo.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.zalnerix.todaytodo.CalculatorWindow
import com.zalnerix.todaytodo.DesktopPlatform
import com.zalnerix.todaytodo.DesktopTray
import com.zalnerix.todaytodo.LocalPlatform
import com.zalnerix.todaytodo.SharePush
import com.zalnerix.todaytodo.calculatorTitle
import java.awt.Dimension
import java.awt.TrayIcon
import org.jetbrains.skia.Image

/**
 * Base density factor applied to every desktop window, on top of the user's
 * screen zoom.
 */
private const val DESKTOP_SCALE = 0.8f

fun main() {
    // Set first, before the application starts, so HTTP connections opened later can send headers
    // the JDK otherwise restricts.
    System.setProperty("sun.net.http.allowRestrictedHeaders", "true")
    // Web-Push messages are shown as a native tray balloon; any failure while
    // displaying it is ignored.
    SharePush.localNotifier = { title, body ->
        DesktopTray.icon?.let { runCatching { it.displayMessage(title, body, TrayIcon.MessageType.NONE) } }
    }
    runApp()
}

private fun runApp() {
    application(content = AppWindows.mainApplication)
}

@Composable
internal fun CalculatorWindowHost(platform: DesktopPlatform, zoom: ScreenZoom) {
    // Returning early drops the Window from composition, which closes it once isOpen turns false.
    if (!CalculatorWindow.isOpen) return

    val title = calculatorTitle()
    val icon = remember { appIcon() }
    val state = rememberWindowState(size = DpSize(304.dp, 576.dp))
    val close = remember { { CalculatorWindow.isOpen = false } }
    // Keyed on zoom, so the handler is rebuilt when a different ScreenZoom is passed in.
    val onKey = remember(zoom) {
        { event: KeyEvent ->
            when {
                // Local screen zoom stays available while focus is in the tool.
                zoom.handle(event) -> true
                // Only key-down events reach the calculator. A recognised key is emitted and
                // consumed (true); an unrecognised one returns false.
                event.type != KeyEventType.KeyDown -> false
                else -> calculatorKey(event)?.also { CalculatorWindow.keys.tryEmit(it) }?.let { true } ?: false
            }
        }
    }

    Window(
        onCloseRequest = close,
        state = state,
        title = title,
        icon = icon,
        onKeyEvent = onKey,
    ) {
        // The remember block runs once per window, setting a minimum size below the initial
        // 304×576.
        remember { window.minimumSize = Dimension(256, 528) }
        CompositionLocalProvider(LocalPlatform provides platform) {
            Box(Modifier.fillMaxSize().zoomWithCtrlWheel(zoom), contentAlignment = Alignment.TopStart) {
                // ZoomBadge is a later Box child, so it draws on top. It sits outside
                // DesktopScale, so the zoom does not scale it.
                DesktopScale(zoom) { AppWindows.calculatorContent() }
                ZoomBadge(zoom)
            }
        }
    }
}

/** Scales the density by [DESKTOP_SCALE] and the current zoom factor for [content]. */
@Composable
internal fun DesktopScale(zoom: ScreenZoom, content: @Composable () -> Unit) {
    val base = LocalDensity.current
    // For example, base density 2.0 with zoom factor 1.25 gives 2.0 × 0.8 × 1.25 = 2.0. The font
    // scale is passed through unchanged.
    CompositionLocalProvider(
        LocalDensity provides Density(base.density * DESKTOP_SCALE * zoom.factor, base.fontScale),
        content = content,
    )
}


private fun calculatorKey(event: KeyEvent): String? {
    // Characters are checked before physical keys, so a typed '*', 'x' or 'X' all map to "×". Keys
    // with no character, such as Enter, fall through to the key checks.
    val char = event.utf16CodePoint.toChar()
    return when {
        char in '0'..'9' -> "$char"
        char == '.' || char == ',' -> "."
        char == '+' -> "+"
        char == '-' -> "−"
        char == '*' || char == 'x' || char == 'X' -> "×"
        char == '/' -> "÷"
        char == '%' -> "%"
        char == '=' || event.key == Key.Enter || event.key == Key.NumPadEnter -> "="
        event.key == Key.Backspace -> "⌫"
        event.key == Key.Escape || event.key == Key.Delete -> "C"
        else -> null
    }
}

/**
 * The window icon, read from the bundled `icon.png`. Returns null on any
 * failure so the OS just keeps its default icon.
 */
internal fun appIcon(): BitmapPainter? = try {
    // A leading slash resolves from the classpath root. A missing resource makes !! throw, which
    // the catch turns into null; use closes the stream.
    val bytes = object {}.javaClass.getResourceAsStream("/icon.png")!!.use { it.readBytes() }
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
} catch (_: Throwable) {
    null
}
