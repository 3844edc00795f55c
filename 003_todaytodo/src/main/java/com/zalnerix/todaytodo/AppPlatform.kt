package com.zalnerix.todaytodo

/** OS 통합 능력(알림·로그인·결제·파일 내보내기·키-값 저장). Compose UI 와 분리. */
interface AppPlatform {
    /**
     * These five members have no default, so every platform must supply them, while purchase and
     * updater may stay null.
     */
    val signIn: SignInLauncher
    val reminders: ReminderScheduler
    val prefs: KeyValueStore
    val quickNote: QuickNoteStorage
    val language: LanguagePreference

    /** URL 을 연다. */
    fun openUrl(url: String)

    /** 결제 세션. 기본값은 null(구현 안 함). */
    val purchase: PurchaseLauncher? get() = null

    /** 인앱 자동 업데이트. 기본값은 null(구현 안 함). */
    val updater: AppUpdater? get() = null

    /** true 면 계산기를 별도 창으로 띄운다. 기본값은 false. */
    val opensCalculatorWindow: Boolean get() = false

    /** JSON 파일을 내보낸다. 성공 여부를 돌려준다. */
    suspend fun exportJson(fileName: String, json: String): Boolean
}
