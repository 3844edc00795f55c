package com.zalnerix.todaytodo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.room.Room
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/** OS별 사용자 데이터 디렉토리(DB 등 영속):
 *  - Windows: %APPDATA%\dahaesseo (폴백 ~\AppData\Roaming\dahaesseo)
 *  - macOS:   ~/Library/Application Support/dahaesseo
 *  - 그 외:   ~/.dahaesseo */
fun desktopAppDir(): File {
    val os = System.getProperty("os.name").lowercase()
    val home = System.getProperty("user.home")
    val dir = when {
        os.contains("win") -> File(
            System.getenv("APPDATA") ?: "$home\\AppData\\Roaming",
            "dahaesseo",
        )
        os.contains("mac") -> File(home, "Library/Application Support/dahaesseo")
        else -> File(home, ".dahaesseo")
    }
    // mkdirs also creates missing parent directories and does nothing when the directory already
    // exists.
    dir.mkdirs() // 없으면 바로 생성
    return dir
}

/** 데스크톱: 사용자 데이터 디렉토리에 직접 영속 DB 생성 */
fun desktopTodoDatabase(dir: File = desktopAppDir()): TodoDatabase =
    buildTodoDatabase(
        Room.databaseBuilder<TodoDatabase>(
            name = File(dir, "dahaesseo.db").absolutePath,
        ),
    )

/** 데스크톱에는 음성 입력 없음. 버튼 비활성용 no-op. */
@Composable
fun rememberVoiceInput(onText: (String) -> Unit): VoiceInput =
    remember { VoiceInput(false) {} }

/** Compose Desktop의 OS 네이티브 파일 선택 다이얼로그(AWT FileDialog). */
@Composable
fun rememberFileTextPicker(onPicked: (PickedFile) -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    // Keyed on onPicked so a new callback gives a new launcher. Without that key, the remembered
    // lambda would keep calling the first callback.
    return remember(scope, onPicked) {
        {
            scope.launch {
                // 모달 FileDialog는 Swing EDT에서 띄우고, 파일 읽기는 IO에서 수행
                val file = withContext(Dispatchers.Swing) {
                    // Setting isVisible on a modal dialog blocks this Swing call until the user
                    // closes it. files is empty on cancel, so firstOrNull yields null.
                    val d = FileDialog(null as Frame?, "가져올 파일", FileDialog.LOAD).apply { isVisible = true }
                    d.files.firstOrNull()
                }
                if (file == null) { onPicked(PickedFile.Cancelled); return@launch }
                // Any exception while reading, such as a deleted file or denied access, becomes
                // Unreadable instead of escaping the coroutine.
                val text = runCatching { withContext(Dispatchers.IO) { file.readText() } }.getOrNull()
                onPicked(if (text == null) PickedFile.Unreadable else PickedFile.Text(text))
            }
        }
    }
}
