package com.zalnerix.todaytodo

/**
 * Platform services the shared app needs (sign-in, notifications, storage, …) —
 * implemented natively per platform and handed to the shared UI.
 */
interface AppPlatform {
    /** Sign-in launcher for the platform. */
    val signIn: SignInLauncher
    /**
     * These five have no default, so every platform must supply them; the rest below have defaults
     * and need overriding only where a platform supports them.
     */
    val reminders: ReminderScheduler
    val prefs: KeyValueStore
    /**
     * wipeAndUnlock erases the note by saving an empty string through this.
     */
    val quickNote: QuickNoteStorage
    val language: LanguagePreference
    /** Whether the calculator opens in its own window. Default false. */
    val opensCalculatorWindow: Boolean get() = false
    /** Whether zooming can be driven from the keyboard. Default false. */
    val zoomsWithKeys: Boolean get() = false
    /** The purchase launcher, or null where it isn't available. */
    val purchase: PurchaseLauncher? get() = null
    /** The store purchase service, or null where it isn't available. */
    val storePurchase: StorePurchase? get() = null
    /** Self-update support, or null where the platform has none. */
    val updater: AppUpdater? get() = null
    /** Hand `url` to the OS default browser. */
    fun openUrl(url: String)
    /** Hand `text` to the OS share sheet. Returns whether the platform presented a sheet;
     *  defaults to `false`. */
    fun shareText(text: String): Boolean = false
    /** An in-app review request. Default no-op. */
    fun requestReview() {}
    /** Whether export/import goes through a native file dialog. Default false. */
    val exportsWithSaveDialog: Boolean get() = false
    /** Save a JSON backup as `fileName`. */
    suspend fun exportJson(fileName: String, json: String): Boolean
    /** Save `bytes` of type `mimeType` as `fileName`. */
    suspend fun exportFile(fileName: String, mimeType: String, bytes: ByteArray): Boolean
}
