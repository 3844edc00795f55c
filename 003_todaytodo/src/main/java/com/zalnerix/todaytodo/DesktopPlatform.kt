package com.zalnerix.todaytodo

import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/**
 * JVM 데스크톱 구현 ([AppPlatform]). 기준 디렉터리([desktopAppDir]) 아래에 설정(키-값)과
 * 빠른 메모(파일)를 둔다.
 *
 * [AppPlatform.opensCalculatorWindow]=true. 알림은 [DesktopReminders]가 맡는다. 내보내기는 AWT
 * FileDialog로 받은 경로에 기록한다.
 */
class DesktopPlatform(private val dir: File = desktopAppDir()) : AppPlatform {

    override val prefs: KeyValueStore = PropertiesStore(File(dir, "prefs.properties"))
    override val quickNote: QuickNoteStorage = FileQuickNote(File(dir, "quick-note.txt"))
    /**
     * prefs is declared first because the next two initializers read it, and Kotlin runs property
     * initializers in declaration order.
     */
    override val reminders: ReminderScheduler = DesktopReminders(prefs)
    override val language: DesktopLanguage = DesktopLanguage(prefs)
    override val signIn: SignInLauncher = DesktopSignIn()
    override val purchase: PurchaseLauncher = DesktopPurchase()
    override val updater: AppUpdater = DesktopUpdater()

    override val opensCalculatorWindow: Boolean get() = true

    override fun openUrl(url: String) {
        // 브라우저를 못 여는 환경(헤드리스 등)에서도 예외는 삼킨다.
        runCatching { Desktop.getDesktop().browse(URI(url)) }
    }

    override suspend fun exportJson(fileName: String, json: String): Boolean {
        // 모달 다이얼로그는 Swing(EDT)에서 연다. 취소(null)는 기록 없이 성공 처리.
        val chosen = withContext(Dispatchers.Swing) {
            FileDialog(null as Frame?, "내보내기", FileDialog.SAVE).apply {
                file = fileName
            }.also { it.isVisible = true }.files.firstOrNull()
        } ?: return true
        return runCatching {
            // writeText overwrites any existing file as UTF-8; an I/O failure returns false
            // instead of throwing.
            withContext(Dispatchers.IO) { chosen.writeText(json) }
        }.isSuccess
    }
}
