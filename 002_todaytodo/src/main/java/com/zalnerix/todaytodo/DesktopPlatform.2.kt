/*
 * Supplies the desktop JVM side of the app: it picks a per-OS data folder, opens the Room database
 * inside it, and returns a voice input that never produces text. It also gives a file picker that
 * reports one PickedFile result per call, and a check for a Store install based on the jpackage
 * path.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.room.Room

import java.awt.FileDialog
import java.awt.Frame
import java.io.File

import javax.swing.filechooser.FileSystemView

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.import_choose_file

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.swing.Swing

import org.jetbrains.compose.resources.getString

/**
 * OS별 앱 데이터 디렉토리. Windows는 `%APPDATA%`(없으면 `~\AppData\Roaming`), macOS는
 * `~/Library/Application Support`, 그 밖에는 홈의 숨김 폴더를 쓴다. 없으면 만든다.
 */
fun desktopAppDir(): File {
    // Matching is by substring on the lowercased OS name, so "Windows 11" matches "win" and "Mac
    // OS X" matches "mac".
    val os = System.getProperty("os.name").lowercase()
    val home = System.getProperty("user.home")
    val dir = when {
        "win" in os -> File(System.getenv("APPDATA") ?: "$home\\AppData\\Roaming", "dahaesseo")
        "mac" in os -> File(home, "Library/Application Support/dahaesseo")
        else -> File(home, ".dahaesseo")
    }
    dir.mkdirs()
    return dir
}

/**
 * With the default argument, desktopAppDir runs first, so the folder exists before Room opens the
 * file.
 */
fun desktopTodoDatabase(dir: File = desktopAppDir()): TodoDatabase =
    buildTodoDatabase(
        Room.databaseBuilder<TodoDatabase>(name = File(dir, "dahaesseo.db").absolutePath)
    )

/**
 * onText is never invoked here, and remember keeps one instance across recompositions.
 */
@Composable
actual fun rememberVoiceInput(onText: (String) -> Unit): VoiceInput = remember { VoiceInput(false, {}) }

/**
 * 파일 선택기(JVM). AWT `FileDialog`(LOAD 모드)로 파일을 고르고 첫 번째 파일의 텍스트를 읽는다.
 * 초기 디렉토리는 [FileSystemView.getDefaultDirectory].
 */
@Composable
actual fun rememberFileTextPicker(onPicked: (PickedFile) -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    // Keying on onPicked rebuilds the launcher when the callback changes, so a stale callback is
    // never called.
    return remember(scope, onPicked) {
        {
            scope.launch {
                val title = getString(Res.string.import_choose_file)
                // 모달 다이얼로그는 Swing 디스패처에서 띄운다.
                val file = withContext(Dispatchers.Swing) {
                    // The LOAD dialog is modal, so setting isVisible blocks until it closes; on
                    // cancel, files is empty and firstOrNull gives null.
                    FileDialog(null as Frame?, title, FileDialog.LOAD).apply {
                        directory = FileSystemView.getFileSystemView().defaultDirectory.path
                        isVisible = true
                    }.files.firstOrNull()
                }
                if (file == null) {
                    onPicked(PickedFile.Cancelled)
                    return@launch
                }
                // Any read error becomes null and is reported as Unreadable, and reading on IO
                // keeps the Swing thread free.
                val text = runCatching { withContext(Dispatchers.IO) { file.readText() } }.getOrNull()
                onPicked(
                    if (text == null) PickedFile.Unreadable else PickedFile.Text(text)
                )
            }
        }
    }
}

/** jpackage 실행 경로가 `WindowsApps` 아래면 스토어 설치로 본다. */
fun isStoreInstall(): Boolean =
    (System.getProperty("jpackage.app-path") ?: "").contains("\\WindowsApps\\", ignoreCase = true)
