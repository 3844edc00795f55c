package com.zalnerix.todaytodo.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import com.zalnerix.todaytodo.App
import com.zalnerix.todaytodo.CalculatorWindow
import com.zalnerix.todaytodo.DesktopPlatform
import com.zalnerix.todaytodo.LocalPlatform
import com.zalnerix.todaytodo.calculatorTitle
import java.awt.Dimension
import org.jetbrains.skia.Image

fun main() {
    // JVM HttpURLConnection 이 제한 헤더(예: Connection)를 그대로 보낼 수 있게 허용.
    System.setProperty("sun.net.http.allowRestrictedHeaders", "true")
    runApp()
}

private fun runApp() {
    application {
        val mainWindowState = rememberWindowState(
            size = DpSize(420.dp, 720.dp),
        )
        Window(
            onCloseRequest = ::exitApplication,
            state = mainWindowState,
            title = "today-to-do",
            icon = remember { appIcon() },
        ) {
            // Disposing the main window's content ends the whole application, so the calculator
            // window is closed with it even while it is open.
            DisposableEffect(Unit) { onDispose { exitApplication() } }
            CompositionLocalProvider(LocalPlatform provides DesktopPlatform()) {
                App()
                // 자판계산기 별창 — 메인 창과 독립 창. 열림 상태(CalculatorWindow.isOpen)
                // 일 때만 컴포즈 — 닫으면 트리 자체가 빠져 창이 실제로 사라짐.
                CalculatorWindowHost(platform = LocalPlatform.current as DesktopPlatform)
            }
        }
    }
}

/**
 * 자판계산기 별창 — `isOpen=true` 일 때만 컴포지션에 진입, 닫으면 [exitApplication] 안 부르고
 * [Window.onCloseRequest] 에서 isOpen 만 끈다 (그래야 메인 창은 살아남음).
 *
 * 별창은 같은 컴포지션 트리 안에서 `Window` Composable 로 띄운다.
 *
 * `LocalPlatform` 은 새 Window 안에서 넘겨받은 [DesktopPlatform] 인스턴스로 다시 provide.
 */
@Composable
internal fun CalculatorWindowHost(platform: DesktopPlatform) {
    // This returns before any Window is composed, so setting isOpen to false removes the
    // calculator window rather than hiding it.
    if (!CalculatorWindow.isOpen) return
    val title = calculatorTitle()
    // The icon is remembered so the PNG is decoded once, when the window enters composition, and
    // not on every recomposition.
    val icon = remember { appIcon() }
    val windowState = rememberWindowState(size = DpSize(380.dp, 720.dp))
    Window(
        onCloseRequest = { CalculatorWindow.isOpen = false },
        state = windowState,
        title = title,
        icon = icon,
        onKeyEvent = { event ->
            // 키보드 입력 → CalculatorWindow.keys 로 emit. true 반환해서 그 키는 소비(중복 처리 회피).
            if (event.type != KeyEventType.KeyDown) return@Window false
            val key = calculatorKey(event) ?: return@Window false
            CalculatorWindow.keys.tryEmit(key)
            true
        },
    ) {
        // 별창 최소 크기 — 처음 컴포즈될 때 1회 설정.
        remember { window.minimumSize = Dimension(320, 660) }
        CompositionLocalProvider(LocalPlatform provides platform) {
            CalculatorWindow()
        }
    }
}

/**
 * 키 이벤트를 자판계산기 키 토큰으로 매핑. "=" / "Enter" → "=", "Escape" / "Delete" → "C",
 * "Backspace" → "⌫", 숫자 / "." / "+" / "-" / "*" / "/" / "%" 는 대응 토큰으로.
 * 매핑 안 되는 키(F1~F12 등) 는 null 반환 → 무시.
 */
private fun calculatorKey(event: KeyEvent): String? {
    // Printable characters are checked before physical keys. Keys with no character, such as Enter
    // or Escape, fall through to the key checks below.
    val ch = event.utf16CodePoint.toChar()
    return when {
        ch in '0'..'9' -> ch.toString()
        ch == '.' || ch == ',' -> "."
        ch == '+' -> "+"
        // The typed ASCII '-' and '*' become the display symbols "−" and "×". A comma also counts
        // as the decimal point.
        ch == '-' -> "−"
        ch == '*' || ch == 'x' || ch == 'X' -> "×"
        ch == '/' -> "÷"
        ch == '%' -> "%"
        ch == '=' || event.key == Key.Enter || event.key == Key.NumPadEnter -> "="
        event.key == Key.Escape -> "C"
        event.key == Key.Backspace -> "⌫"
        event.key == Key.Delete -> "C"  // Delete 키 → 전체 초기화
        else -> null
    }
}

/**
 * 창 좌상단 / 작업표시줄의 앱 아이콘. resources/icon.png 디코드 → BitmapPainter.
 * 못 읽으면 null → 기본 아이콘으로 폴백(크래시 방지).
 */
internal fun appIcon(): BitmapPainter? = runCatching {
    // A missing resource makes the !! throw, and runCatching then turns that into a null icon.
    val bytes = object {}.javaClass.getResourceAsStream("/icon.png")!!.use { it.readBytes() }
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}.getOrNull()
