package com.zalnerix.todaytodo

/**
 * ## 플랫폼 계약
 *
 * 일정 알림·키-값 저장·외부 링크처럼 플랫폼 SDK 가 필요한 일을 순수 인터페이스로 분리한 경계.
 * 공통 코드가 계약(*무엇을 할 수 있는가*)을 정의하고, 실제 구현은 각 플랫폼이 제공한다.
 * 공통 화면은 플랫폼을 분기해 그리지 않고, 플랫폼 차이는 이 인터페이스 뒤에 둔다.
 */
interface AppPlatform {
    /** 일정 알림 예약/취소. */
    val reminders: ReminderScheduler
    /** 앱 설정용 키-값 저장. */
    val prefs: KeyValueStore
    /** 빠른 기록 저장소. */
    val quickNote: QuickNoteStorage
    /** 언어 선호값. */
    val language: LanguagePreference
    /** 로그인 실행기. */
    val signIn: SignInLauncher
    /** 외부 링크를 연다. */
    fun openUrl(url: String)
    /** 인앱 구매. 지원하지 않는 플랫폼은 null. */
    val purchase: PurchaseLauncher? get() = null
    /** 스토어 구매. 지원하지 않는 플랫폼은 null. */
    val storePurchase: StorePurchase? get() = null
    /** 앱 업데이트. 지원하지 않는 플랫폼은 null. */
    val updater: AppUpdater? get() = null
    /** 이 플랫폼이 계산기를 별도 창으로 띄우는가. */
    val opensCalculatorWindow: Boolean get() = false

    /**
     * [json] 텍스트를 [fileName] 이름의 파일로 내보내고 결과를 돌려준다.
     */
    suspend fun exportJson(fileName: String, json: String): Boolean

    /**
     * 바이너리 파일을 [fileName] 이름과 [mimeType] 형식으로 내보낸다. 결과는 [exportJson]과 같다.
     */
    suspend fun exportFile(fileName: String, mimeType: String, bytes: ByteArray): Boolean

    /**
     * 이 플랫폼이 내보내기를 저장 대화상자로 처리하는가.
     */
    val exportsWithSaveDialog: Boolean
        get() = false
}
