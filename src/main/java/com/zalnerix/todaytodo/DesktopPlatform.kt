/*
 * Provides the desktop version of the app's platform services. Preferences, the quick note and the
 * database are files in a per-user folder whose location depends on the operating system. Exports
 * and imports go through modal AWT file dialogs shown on the Swing dispatcher, while disk reads
 * and writes run on the IO dispatcher. Sign-in and purchase flows can finish in the browser, and a
 * small helper builds the HTML page shown there in the user's language.
 */
package com.zalnerix.todaytodo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.room.Room
import com.zalnerix.todaytodo.res.Res
import com.zalnerix.todaytodo.res.app_name
import com.zalnerix.todaytodo.res.export_data
import com.zalnerix.todaytodo.res.import_choose_file
import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.net.URI
import java.util.Locale
import javax.swing.filechooser.FileSystemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString


/**
 * Every file-backed store is placed under dir. By default that folder comes from desktopAppDir,
 * which also creates it.
 */
class DesktopPlatform(
    private val dir: File = desktopAppDir(),
) : AppPlatform {
    /**
     * Property initializers run in declaration order, so prefs must stay above reminders and
     * language, which receive this same protected store instance.
     */
    override val prefs: KeyValueStore = ProtectedStore(PropertiesStore(File(dir, "prefs.properties")), SECRET_KEYS)
    override val quickNote: QuickNoteStorage = FileQuickNote(File(dir, "quick-note.txt"))
    override val reminders: ReminderScheduler = DesktopReminders(prefs)
    override val language: DesktopLanguage = DesktopLanguage(prefs)

    override val signIn: SignInLauncher = DesktopSignIn()

    override val purchase: PurchaseLauncher = DesktopPurchase()

    // 스토어 설치본은 업데이터를 쓰지 않는다.
    override val updater: AppUpdater? = if (isStoreInstall()) null else DesktopUpdater()

    override val opensCalculatorWindow: Boolean
        get() = true

    /**
     * Desktop.getDesktop or the URI constructor may throw on an unsupported desktop or a malformed
     * URL. runCatching swallows either failure, so the caller gets no signal that the browser
     * didn't open.
     */
    override fun openUrl(url: String) {
        runCatching { Desktop.getDesktop().browse(URI(url)) }
    }

    override val exportsWithSaveDialog: Boolean
        get() = true

    /**
     * This field is written after the dialog returns and read the next time a dialog is built on
     * the Swing thread, so it is marked volatile to make the last folder visible across threads.
     */
    @Volatile
    private var lastExportDir: String? = null

    override suspend fun exportJson(fileName: String, json: String): Boolean = exportFile(fileName, "application/json", json.toByteArray())

    /**
     * The method returns true both on a successful write and when the user cancels. It returns
     * false only when writing the chosen file throws.
     */
    override suspend fun exportFile(fileName: String, mimeType: String, bytes: ByteArray): Boolean {
        val title = getString(Res.string.export_data)
        val chosen = withContext(Dispatchers.Swing) {
            val dialog = FileDialog(null as Frame?, title, FileDialog.SAVE).apply {
                // If the remembered folder no longer exists, the dialog opens in the system
                // default directory instead.
                directory = lastExportDir?.takeIf { File(it).isDirectory }
                    ?: FileSystemView.getFileSystemView().defaultDirectory.path
                file = fileName
            }
            dialog.isVisible = true // modal — 사용자가 선택하거나 취소할 때까지 블록
            // The array is empty when the dialog is closed without a choice, which makes chosen
            // null.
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
        return runCatching {
            withContext(Dispatchers.IO) { target.writeBytes(bytes) }
        }.isSuccess
    }
}



/** OS-native per-user app directory. Creates the dir. */
fun desktopAppDir(): File {
    // The "win" test runs before "mac"; any other OS name falls to the hidden folder in the home
    // directory.
    val os = System.getProperty("os.name").lowercase(Locale.ROOT)
    val home = System.getProperty("user.home")
    val dir = when {
        // If the APPDATA variable is missing, the roaming folder under the user's home is built by
        // hand instead.
        os.contains("win") ->
            File(System.getenv("APPDATA") ?: "$home\\AppData\\Roaming", "dahaesseo")
        os.contains("mac") ->
            File(home, "Library/Application Support/dahaesseo")
        else -> File(home, ".dahaesseo")
    }.also { it.mkdirs() }
    return dir
}

/** Desktop database file inside [dir]. */
fun desktopTodoDatabase(dir: File = desktopAppDir()): TodoDatabase =
    buildTodoDatabase(Room.databaseBuilder<TodoDatabase>(File(dir, "dahaesseo.db").absolutePath))

/** Settings keys treated as secrets. */
val SECRET_KEYS = setOf("ck.session")

/** Browser notice texts (title to body) per language. */
private val BROWSER_NOTICES: Map<String, Map<BrowserNotice, Pair<String, String>>> = mapOf(
    "ko" to mapOf(
        BrowserNotice.PASS_ADDED to ("이용권을 앱에 넣었어요" to "이 창을 닫고 앱으로 돌아가세요."),
        BrowserNotice.PASS_WRONG_ORIGIN to
            ("이 앱에서 시작한 결제가 아니에요" to "앱의 ‘평생 이용권’ 단추로 다시 시도해 주세요."),
        BrowserNotice.SIGNED_IN to ("로그인됐습니다" to "이 창을 닫고 앱으로 돌아가세요."),
        BrowserNotice.SIGN_IN_FAILED to ("로그인을 마치지 못했어요" to "앱에서 다시 시도해 주세요."),
    ),
    "en" to mapOf(
        BrowserNotice.PASS_ADDED to ("Lifetime Unlock is now in the app" to "You can close this window and go back to the app."),
        BrowserNotice.PASS_WRONG_ORIGIN to ("This payment wasn't started from this app" to "Please try again with the app's “Lifetime Unlock” button."),
        BrowserNotice.SIGNED_IN to ("You're signed in" to "You can close this window and go back to the app."),
        BrowserNotice.SIGN_IN_FAILED to ("Sign-in didn't finish" to "Please try again from the app."),
    ),
    "ja" to mapOf(
        BrowserNotice.PASS_ADDED to ("買い切りライセンスをアプリに追加しました" to "このウィンドウを閉じてアプリに戻ってください。"),
        BrowserNotice.PASS_WRONG_ORIGIN to ("このアプリで始めた決済ではありません" to "アプリの「買い切りライセンス」ボタンからもう一度お試しください。"),
        BrowserNotice.SIGNED_IN to ("ログインしました" to "このウィンドウを閉じてアプリに戻ってください。"),
        BrowserNotice.SIGN_IN_FAILED to ("ログインが完了しませんでした" to "アプリからもう一度お試しください。"),
    ),
    "vi" to mapOf(
        BrowserNotice.PASS_ADDED to ("Đã thêm Mở khóa vĩnh viễn vào ứng dụng" to "Bạn có thể đóng cửa sổ này và quay lại ứng dụng."),
        BrowserNotice.PASS_WRONG_ORIGIN to ("Giao dịch này không được bắt đầu từ ứng dụng này" to "Vui lòng thử lại bằng nút “Mở khóa vĩnh viễn” trong ứng dụng."),
        BrowserNotice.SIGNED_IN to ("Đã đăng nhập" to "Bạn có thể đóng cửa sổ này và quay lại ứng dụng."),
        BrowserNotice.SIGN_IN_FAILED to ("Chưa đăng nhập xong" to "Vui lòng thử lại từ ứng dụng."),
    ),
    "zh" to mapOf(
        BrowserNotice.PASS_ADDED to ("已将永久解锁添加到 App" to "请关闭此窗口并返回 App。"),
        BrowserNotice.PASS_WRONG_ORIGIN to ("这笔付款不是从本 App 发起的" to "请使用 App 中的“永久解锁”按钮重试。"),
        BrowserNotice.SIGNED_IN to ("已登录" to "请关闭此窗口并返回 App。"),
        BrowserNotice.SIGN_IN_FAILED to ("登录未完成" to "请在 App 中重试。"),
    ),
)

/** App name from resources, falling back to a constant when it can't be loaded. */
fun desktopAppName(): String =
    runCatching { runBlocking { getString(Res.string.app_name) } }.getOrDefault("All Done?")

// Voice input is unavailable on desktop.
@Composable
fun rememberVoiceInput(onText: (String) -> Unit): VoiceInput =
    remember { VoiceInput(isAvailable = false, launch = {}) }

/**
 * The returned lambda launches pickFileText in the composition's coroutine scope, so a pick in
 * progress is cancelled if the caller leaves composition. It is remembered per scope and onPicked,
 * so passing a new callback yields a new lambda.
 */
@Composable
fun rememberFileTextPicker(onPicked: (PickedFile) -> Unit): () -> Unit {
    val scope = rememberCoroutineScope()
    return remember(scope, onPicked) { { scope.launch { pickFileText(onPicked) } } }
}

/** Whether this running binary is the Microsoft Store build, judged by the
 *  launcher's own path (`jpackage.app-path`) lying inside `\WindowsApps\`.
 *  Defaults to `false` when the property is absent. */
fun isStoreInstall(): Boolean =
    System.getProperty("jpackage.app-path").orEmpty()
        .contains("\\WindowsApps\\", ignoreCase = true)

/**
 * A language missing from the table gets the English texts and lang="en". For example, "fr" gives
 * English, and "zh" gives Chinese texts with lang="zh-Hans".
 */
internal fun browserNotice(kind: BrowserNotice, background: String, language: String): ByteArray {
    val texts = BROWSER_NOTICES[language] ?: BROWSER_NOTICES.getValue("en")
    val (title, body) = texts.getValue(kind)
    val lang = if (language in BROWSER_NOTICES) {
        if (language == "zh") "zh-Hans" else language
    } else {
        "en"
    }

    // background is inserted as given into the CSS. The page is encoded with toByteArray's UTF-8
    // default, which matches the declared charset.
    return ("""<!doctype html><html lang="$lang"><meta charset=utf-8><title>${desktopAppName()}</title>""" +
        """<body style="font:16px -apple-system,system-ui,sans-serif;padding:40px;text-align:center;background:$background">""" +
        """<h2>$title</h2><p>$body</p></body></html>""").toByteArray()
}

/**
 * Shows the file picker and hands what was read to [onPicked]: AWT `FileDialog` (LOAD) starting in
 * [FileSystemView.getDefaultDirectory], the whole file read as text.
 */
suspend fun pickFileText(onPicked: (PickedFile) -> Unit) {
    // onPicked is called exactly once, with Cancelled, Unreadable or the file's text.
    val title = getString(Res.string.import_choose_file)
    // 모달 다이얼로그는 Swing 디스패처에서 띄운다.
    val file = withContext(Dispatchers.Swing) {
        FileDialog(null as Frame?, title, FileDialog.LOAD).apply {
            directory = FileSystemView.getFileSystemView().defaultDirectory.path
            isVisible = true
        }.files.firstOrNull()
    }
    if (file == null) {
        onPicked(PickedFile.Cancelled)
        return
    }
    // readText decodes as UTF-8. Any read or decoding failure becomes null and is reported as
    // Unreadable.
    val text = runCatching { withContext(Dispatchers.IO) { file.readText() } }.getOrNull()
    onPicked(
        if (text == null) PickedFile.Unreadable else PickedFile.Text(text)
    )
}
