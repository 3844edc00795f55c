package com.zalnerix.todaytodo

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import java.util.Locale

/** Persists the in-app locale tag (""/absent = follow system). */
class DesktopLanguage(private val prefs: KeyValueStore) : LanguagePreference {
    /**
     * Captured before init applies the saved tag, so set(null) restores the locale from launch.
     * Keep this declaration above init.
     */
    private val systemDefault = Locale.getDefault()
    val tick: MutableIntState = mutableIntStateOf(0)

    init {
        // Apply the saved choice on launch.
        apply(current)
    }

    /**
     * An empty stored value maps to null, and set(null) stores "".
     */
    override val current: String?
        get() = prefs.getString(KEY, "").ifEmpty { null }

    override fun set(tag: String?) {
        prefs.putString(KEY, tag ?: "")
        apply(tag)
        // Locale.setDefault is not Compose state. Bumping tick makes composables that read it
        // recompose.
        tick.intValue += 1 // notify observers of the change
    }

    private fun apply(tag: String?) {
        Locale.setDefault(if (tag == null) systemDefault else Locale.forLanguageTag(tag))
    }

    private companion object {
        const val KEY = "language"
    }
}
