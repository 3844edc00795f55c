package com.zalnerix.todaytodo

import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.export_data
import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.net.URI
import javax.swing.filechooser.FileSystemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

class DesktopPlatform(
    private val dir: File = desktopAppDir(),
) : AppPlatform {
    override val prefs: KeyValueStore = PropertiesStore(File(dir, "prefs.properties"))
    override val quickNote: QuickNoteStorage = FileQuickNote(File(dir, "quick-note.txt"))
    override val reminders: ReminderScheduler = DesktopReminders(prefs)
    override val language: DesktopLanguage = DesktopLanguage(prefs)

    override val signIn: SignInLauncher = DesktopSignIn()

    override val purchase: PurchaseLauncher = DesktopPurchase()

    // 스토어 설치본은 업데이터를 쓰지 않는다.
    override val updater: AppUpdater? = if (isStoreInstall()) null else DesktopUpdater()

    override val opensCalculatorWindow: Boolean
        get() = true

    override fun openUrl(url: String) {
        // Browse failures, including an unsupported desktop or a malformed URI, are ignored.
        runCatching { Desktop.getDesktop().browse(URI(url)) }
    }

    override val exportsWithSaveDialog: Boolean
        get() = true

    @Volatile
    private var lastExportDir: String? = null

    override suspend fun exportJson(fileName: String, json: String): Boolean = exportFile(fileName, "application/json", json.toByteArray())

    override suspend fun exportFile(fileName: String, mimeType: String, bytes: ByteArray): Boolean {
        val title = getString(Res.string.export_data)
        // The AWT dialog is built and shown on the Swing thread.
        val chosen = withContext(Dispatchers.Swing) {
            val dialog = FileDialog(null as Frame?, title, FileDialog.SAVE).apply {
                directory = lastExportDir?.takeIf { File(it).isDirectory }
                    ?: FileSystemView.getFileSystemView().defaultDirectory.path
                file = fileName
            }
            dialog.isVisible = true // modal — 사용자가 선택하거나 취소할 때까지 블록
            dialog.files.firstOrNull()
        } ?: return true // 사용자가 저장 창에서 취소함
        lastExportDir = chosen.parent // 같은 세션 안에서 마지막 저장 위치를 기억한다.

        // 선택된 이름에 확장자가 없으면 원래 파일 이름의 확장자를 붙인다.
        val ext = fileName.substringAfterLast('.', "")
        val target = if (ext.isNotEmpty() && chosen.extension.isEmpty()) {
            File(chosen.path + "." + ext)
        } else {
            chosen
        }
        // Write failures such as a missing permission or a full disk come back as false instead of
        // throwing.
        return runCatching {
            withContext(Dispatchers.IO) { target.writeBytes(bytes) }
        }.isSuccess
    }
}
